/*
 * Turns finger scrolling of the strip into seek messages for the preview handler, tagged
 * MSG_PLAYER_SEEK with the scroll offset as arg1. While the finger is down, a seek is sent only
 * when none is pending, as marked by mIsSeeking. Lifting the finger always sends one for the final
 * offset.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.mediaLibrary.widget.view.scrollview.ScrollListener;

/** While the finger moves the strip in the preview, the preview seeks to the strip's offset. */
class SegmentScrollListener implements ScrollListener {
    private final ResourceSelectionActivity activity;
    boolean touching;

    SegmentScrollListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    private void seek(int x) {
        PreviewSeekHandler handler = activity.mMakingPreviewHandler;
        if (activity.playerFragment != null && handler != null) {
            // Set before sending, so scroll events that arrive meanwhile are dropped.
            activity.mIsSeeking = true;
            handler.obtainMessage(PreviewSeekHandler.MSG_PLAYER_SEEK, x, 0).sendToTarget();
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (touching && !activity.mIsSeeking) {
            seek(l);
        }
    }

    @Override
    public void onTouchDown(int x) {
        touching = true;
    }

    @Override
    public void onTouchMove(int x) {
        touching = true;
    }

    @Override
    public void onTouchUp(int x) {
        touching = false;
        seek(x);
    }
}
