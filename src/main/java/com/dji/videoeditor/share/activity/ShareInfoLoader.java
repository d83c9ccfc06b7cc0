/*
 * Worker thread that fetches the share page address for the record's videoId. It requests INFO_URL
 * with the encoded id and reads the url field of the JSON answer. It saves that address into the
 * record's file and posts it to the activity's handler. Network or JSON failures post
 * MSG_PAGE_FAILED instead.
 */
package com.dji.videoeditor.share.activity;

import com.dji.videoeditor.share.model.ShareRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * Asks the share server for the share page of the record's uploaded video and keeps the address
 * in the record.
 */
class ShareInfoLoader extends Thread {
    static final String INFO_URL = "http://video-editor.example/share/info?video_id=";
    private final VideoShareToActivity activity;
    private final ShareRecord record;

    ShareInfoLoader(VideoShareToActivity activity, ShareRecord record) {
        this.activity = activity;
        this.record = record;
    }

    @Override
    public void run() {
        try {
            // getString throws JSONException when the answer has no url, which takes the failure
            // path.
            String url = new JSONObject(HttpUtils.request(INFO_URL + HttpUtils.encode(record.videoId), null)).getString("url");
            // Saved before the message goes out, so any later ShareRecord of the file reads the
            // address.
            record.url = url;
            record.save();
            activity.handler.obtainMessage(ShareToHandler.MSG_PAGE_READY, url).sendToTarget();
        } catch (IOException e) {
            activity.handler.sendEmptyMessage(ShareToHandler.MSG_PAGE_FAILED);
        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(ShareToHandler.MSG_PAGE_FAILED);
        }
    }
}
