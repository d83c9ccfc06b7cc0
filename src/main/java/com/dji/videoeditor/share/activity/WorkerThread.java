/*
 * Background poller for uploads waiting on the share server. Each second it copies
 * VideoShareActivity.pendingUploads under the list's lock, joins their ids into one statusUrl
 * request, and looks for each id in the answer's ready and failed arrays. A settled video is
 * removed from the list, its record is saved as new with its final status, and the event goes to
 * its source's screen. Ids found in neither array wait for the next round.
 */
package com.dji.videoeditor.share.activity;

import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.share.platform.UploadTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * Asks the share server every second how the pending uploads go (statusUrl): a video among the
 * "ready" ones is shared (3), among the "failed" ones failed (6); either leaves the pending list
 * and is reported to the screen of its source, and the last one also reports all complete.
 */
class WorkerThread extends Thread {
    static final long POLL_INTERVAL = 1000;

    WorkerThread() {
        // A daemon thread, so this endless loop never keeps the process alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                // An interrupt during the sleep is the only way out of the loop.
                return;
            }
            poll();
        }
    }

    private void poll() {
        List<PendingUpload> pending;
        synchronized (VideoShareActivity.pendingUploads) {
            // Copied so the network call runs without holding the lock, and UploadThread can add
            // entries meanwhile.
            pending = new ArrayList<PendingUpload>(VideoShareActivity.pendingUploads);
        }
        if (pending.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (PendingUpload upload : pending) {
            // For ids a, b and c this builds "a,b,c", which is then encoded as one query value.
            ids.append(ids.length() == 0 ? "" : ",").append(upload.videoId);
        }
        try {
            JSONObject answer = new JSONObject(HttpUtils.request(VideoShareActivity.statusUrl + HttpUtils.encode(ids.toString()), null));
            for (PendingUpload upload : pending) {
                int what;
                int status;
                // getJSONArray throws when ready or failed is missing. That ends the round, and
                // uploads later in the copy wait for the next poll.
                if (VideoShareActivity.containsVideoId(answer.getJSONArray("ready"), upload.videoId)) {
                    what = VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS;
                    status = 3;
                } else if (VideoShareActivity.containsVideoId(answer.getJSONArray("failed"), upload.videoId)) {
                    what = VideoShareActivity.EVENT_TYPE_PROCESS_FAILED;
                    status = 6;
                } else {
                    continue;
                }
                // A fresh read of the .info file, so fields saved by other threads are kept.
                ShareRecord record = new ShareRecord(upload.path);
                record.status = status;
                // The entry is still the one in the list: only this thread removes entries, and
                // addPendingUpload adds none for a video id already there.
                boolean isMyWork = upload.isMyWork;
                boolean allDone;
                synchronized (VideoShareActivity.pendingUploads) {
                    VideoShareActivity.removePendingUpload(upload.videoId);
                    // Checked under the same lock as the removal, so only the removal that empties
                    // the list reports all complete.
                    allDone = VideoShareActivity.pendingUploads.isEmpty();
                }
                record.isNew = true;
                record.save();
                UploadTask.report(null, isMyWork, what, record);
                if (allDone) {
                    // Uses the source and record of the upload that emptied the list.
                    UploadTask.report(null, isMyWork, VideoShareActivity.EVENT_TYPE_SHARE_ALL_COMPLETE, record);
                }
            }
        } catch (IOException e) {
            // asked again at the next poll
        } catch (JSONException e) {
            // asked again at the next poll
        }
    }
}
