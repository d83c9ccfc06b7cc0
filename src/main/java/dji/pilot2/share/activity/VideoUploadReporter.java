/*
 * Adapts one upload's callbacks into messages for the upload activity's static handler. Each
 * message carries the video's path, so the handler knows which file it concerns. Share success,
 * failure and cancel set finished.
 */
package dji.pilot2.share.activity;

import android.os.Bundle;
import android.os.Message;

import dji.pilot2.share.account.ShareAccountManager;
import dji.pilot2.share.callback.UploadCallback;

/**
 * Turns how a video upload goes into the upload messages of DJIVideoUploadActivity
 * .handleUploadMessage: 1 progress, 6 all sent, 2 uploaded, 3 published (with the site's video id
 * and the site, "1" Youku or "2" YouTube), 0 failed. islogin: the upload goes to the cloud itself.
 */
class VideoUploadReporter implements UploadCallback {
    private final String path;
    private final boolean islogin;
    private boolean finished;

    VideoUploadReporter(String path, boolean islogin) {
        this.path = path;
        this.islogin = islogin;
    }

    private void send(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        // The path is added to every message's bundle, so each callback passes only the fields of
        // its own kind.
        data.putString("video_path", path);
        msg.setData(data);
        DJIVideoUploadActivity.handleUploadMessage(msg, islogin);
    }

    @Override
    public void onProgress(int percent) {
        Bundle data = new Bundle();
        data.putInt("video_progress", percent);
        // A report of 100 percent becomes message 6 instead of 1: 99 sends 1, and 100 sends 6.
        send(percent < 100 ? 1 : 6, data);
    }

    @Override
    public void onSuccess() {
        // finished stays false here, since publishing with an id still follows.
        send(2, new Bundle());
    }

    @Override
    public void onShareSuccess(String taskId) {
        finished = true;
        Bundle data = new Bundle();
        data.putString("video_id", taskId);
        // The site is read from the shared account manager when the share succeeds: loginType 1
        // gives "1", and any other value, 0 included, gives "2".
        data.putString("video_platform", ShareAccountManager.getInstance().getLoginType() == 1 ? "1" : "2");
        send(3, data);
    }

    @Override
    public void onFailure() {
        finished = true;
        send(0, new Bundle());
    }

    @Override
    public void onCancel() {
        // Cancel only marks the end and sends no message to the activity.
        finished = true;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }
}
