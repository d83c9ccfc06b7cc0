package com.dji.videoeditor.share.activity;

/** The sign-in page's text, handed by the page's script to the screen (before API 17). */
class HtmlParserLegacy {
    private final VideoShareActivity activity;

    HtmlParserLegacy(VideoShareActivity activity) {
        this.activity = activity;
    }

    public void processHTML(String html) {
        activity.handler.obtainMessage(VideoShareActivity.ShareHandler.MSG_LOGIN_PAGE, html).sendToTarget();
    }
}
