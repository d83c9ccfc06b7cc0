/*
 * A runnable, queued on the upload worker, that sends one file and reports the result. It builds
 * the request address from the user's token and the file's metadata, posts the file, parses the
 * JSON answer and reports through the optional callback. An I/O failure and any status other than
 * 0 both end as onFailure.
 */
package dji.pilot2.cloud.upload.task.impl.media;

import com.dji.core.utils.JsonParser;

import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.cloud.upload.UploadManager;
import dji.pilot2.share.callback.UploadCallback;

import java.io.File;
import java.io.IOException;

/**
 * One photo or video sent to the signed-in user's cloud storage with its title, description and
 * tags; the cloud answers the id under which it publishes it.
 */
public class VideoUploadTask implements Runnable {
    static final String UPLOAD_URL = "http://pilotv2.cloud.example/cloudstorage/upload";

    private final String path;
    private final String title;
    private final String desc;
    private final String tags;
    private UploadCallback callback;

    /** What the cloud answers to an upload. */
    static class UploadAnswer {
        /**
         * Defaults to -1 so an answer without a status field counts as failure.
         */
        int status = -1;
        String id;
    }

    public VideoUploadTask(String path, String title, String desc, String tags) {
        this.path = path;
        this.title = title;
        this.desc = desc;
        this.tags = tags;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // If the callback already reports itself finished, the task returns without sending or
        // reporting anything.
        if (callback != null && callback.isFinished()) {
            return;
        }
        File file = new File(path);
        UploadAnswer answer = null;
        try {
            // String.valueOf turns a null title or description into the text "null", while null
            // tags become empty.
            String url = UPLOAD_URL + "?sp_token=" + HttpUtils.encode(UserCenterManager.getInstance().getToken())
                    + "&name=" + HttpUtils.encode(file.getName()) + "&title=" + HttpUtils.encode(String.valueOf(title))
                    + "&desc=" + HttpUtils.encode(String.valueOf(desc)) + "&tags=" + HttpUtils.encode(tags == null ? "" : tags);
            // A null parse result is caught by the ok check below.
            answer = JsonParser.parse(UploadManager.postFile(url, file, callback), UploadAnswer.class);
        } catch (IOException e) {
            answer = null;
        }
        // ok needs both a parsed answer and status 0; the id is passed on only then.
        boolean ok = answer != null && answer.status == 0;
        UploadManager.report(callback, ok, ok ? answer.id : null);
    }
}
