/*
 * Thread that registers an accepted video with the share server by requesting addUrl with its
 * encoded id. On success the record becomes status 2 with the id, the upload joins the pending
 * list that WorkerThread polls, and an upload-stage-start event goes out. On failure the record is
 * marked failed (6) and new, and a process-failed event goes out.
 */
package com.dji.videoeditor.share.activity;

import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.platform.UploadTask;

import java.io.IOException;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * Registers a video the platform took with the share server (addUrl); the video then waits in the
 * pending uploads until the worker thread hears its share is done.
 */
class UploadThread extends Thread {
    private final String path;
    private final String videoId;
    private final boolean isMyWork;

    UploadThread(String path, String videoId, boolean isMyWork) {
        this.path = path;
        this.videoId = videoId;
        this.isMyWork = isMyWork;
    }

    @Override
    public void run() {
        // Read from the file's .info first, so fields saved earlier, such as the title, survive
        // this save.
        ShareRecord record = new ShareRecord(path);
        try {
            HttpUtils.request(VideoShareActivity.addUrl + HttpUtils.encode(videoId), null);
            record.status = 2;
            record.subStatus = 1;
            record.videoId = videoId;
            record.save();
            // Locks the list itself, the same lock WorkerThread takes to copy and remove entries.
            synchronized (VideoShareActivity.pendingUploads) {
                VideoShareActivity.addPendingUpload(videoId, isMyWork, path);
            }
            // A null handler sends the event to the screen of this source: my works or album.
            UploadTask.report(null, isMyWork, VideoShareActivity.EVENT_TYPE_UPLOAD_STAGE_START, record);
        } catch (IOException e) {
            record.status = 6;
            record.isNew = true;
            record.save();
            UploadTask.report(null, isMyWork, VideoShareActivity.EVENT_TYPE_PROCESS_FAILED, record);
        }
    }
}
