/*
 * Runs off the main thread because its request blocks. It builds a CloudVideoItem for the path,
 * posts its fields with the user center token to the add address, and parses the status of the
 * answer. Status 0 marks the item STATE_IN_CLOUD, saves it and calls saveVideoToCloud; any other
 * status, a missing answer or an I/O error goes to VideoUploadReporter.onFailure.
 */
package dji.pilot2.share.activity;

import com.dji.core.utils.JsonParser;

import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.share.model.CloudVideoItem;

import java.io.File;
import java.io.IOException;

/**
 * Lists an uploaded video in the user's cloud (title, description, and the site's video id when
 * it went to Youku or YouTube), then tells DJIVideoUploadActivity.saveVideoToCloud. A site upload
 * by a user not signed in to the cloud has nothing to list. A refusal is upload message 0.
 */
class CloudItemAddThread extends Thread {
    static final String ADD_URL = "http://pilotv2.cloud.example/cloudstorage/add-video";
    private final String path;
    private final boolean islogin;

    /** What the cloud answers. */
    static class AddAnswer {
        /**
         * Stays -1 when the answer has no status, so that case counts as a refusal.
         */
        int status = -1;
    }

    CloudItemAddThread(String path, boolean islogin) {
        super("cloud-item-add");
        this.path = path;
        this.islogin = islogin;
    }

    @Override
    public void run() {
        String token = UserCenterManager.getInstance().getToken();
        // When islogin is false and there is no cloud token, nothing is posted and the path goes
        // straight to saveVideoToCloud.
        if (!islogin && token.length() == 0) {
            DJIVideoUploadActivity.saveVideoToCloud(path);
            return;
        }
        CloudVideoItem item = new CloudVideoItem(path);
        AddAnswer answer = null;
        try {
            String form = "sp_token=" + HttpUtils.encode(token) + "&name=" + HttpUtils.encode(new File(path).getName())
                    + "&title=" + HttpUtils.encode(item.title) + "&desc=" + HttpUtils.encode(item.desc)
                    + "&platform=" + HttpUtils.encode(item.platform) + "&video_id=" + HttpUtils.encode(item.videoId);
            answer = JsonParser.parse(HttpUtils.request(ADD_URL, form), AddAnswer.class);
        } catch (IOException e) {
            answer = null;
        }
        if (answer != null && answer.status == 0) {
            item.state = CloudVideoItem.STATE_IN_CLOUD;
            item.save();
            DJIVideoUploadActivity.saveVideoToCloud(path);
        } else {
            new VideoUploadReporter(path, islogin).onFailure();
        }
    }
}
