/*
 * Thread that uploads one video file and tracks itself in a static running list. The constructor
 * registers the task, so isRunning and cancel see it even before start. run marks the record
 * uploading (1) and streams the file through post. When post returns an id, run hands it to
 * VideoShareActivity.startUpload; its finally block always unregisters the task. Events go through
 * report, either to the given handler or, when that is null, to the screen of the file's source.
 * Cancellation is a volatile flag that post checks between pieces.
 */
package com.dji.videoeditor.share.platform;

import android.os.Handler;

import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Posts a video file to a platform's upload address, reporting the stage and each percent sent;
 * the id the platform answers is handed to VideoShareActivity.startUpload, which registers the
 * share. A failed upload marks the record failed (6), a cancelled one not shared (0).
 */
public class UploadTask extends Thread {
    /**
     * Guarded by its own monitor. Tasks enter in the constructor and leave at the end of run.
     */
    private static final List<UploadTask> running = new ArrayList<UploadTask>();

    private final String platform;
    final String path;
    private final String url;
    /**
     * Sent as the Authorization header when not null.
     */
    private final String authorization;
    /**
     * Name of the field in the platform's JSON answer that holds the video id.
     */
    private final String idKey;
    private final Handler handler;
    final boolean isMyWork;
    /**
     * volatile because cancel sets it from another thread while post reads it.
     */
    private volatile boolean cancelled = false;

    UploadTask(String platform, String path, String url, String authorization, String idKey, Handler handler, boolean isMyWork) {
        this.platform = platform;
        this.path = path;
        this.url = url;
        this.authorization = authorization;
        this.idKey = idKey;
        this.handler = handler;
        this.isMyWork = isMyWork;
        synchronized (running) {
            running.add(this);
        }
    }

    /**
     * True when any registered task targets the platform, whether started or not.
     */
    static boolean isRunning(String platform) {
        synchronized (running) {
            for (UploadTask task : running) {
                if (task.platform.equals(platform)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Stops the upload of the file at path, if one runs. */
    public static void cancel(String path) {
        synchronized (running) {
            for (UploadTask task : running) {
                // Every task for the same path is flagged, not just the first.
                if (task.path.equals(path)) {
                    task.cancelled = true;
                }
            }
        }
    }

    /**
     * Sends an upload event with the record (and its progress as arg1) to handler, or when it is
     * null to the screen that follows uploads of that source: my works or the album.
     */
    public static void report(Handler handler, boolean isMyWork, int what, ShareRecord record) {
        // With no handler given and no screen handler set, target is null and the event is
        // dropped.
        Handler target = handler != null ? handler : isMyWork ? VideoShareActivity.updateHandler : VideoShareActivity.pollHandler;
        if (target != null) {
            // obj is the live record, not a copy; post keeps changing its progress after this.
            target.obtainMessage(what, record.progress, 0, record).sendToTarget();
        }
    }

    @Override
    public void run() {
        // Starts from the saved .info, so the title and other stored fields are kept.
        ShareRecord record = new ShareRecord(path);
        record.status = 1;
        record.subStatus = 0;
        record.progress = 0;
        record.save();
        report(handler, isMyWork, VideoShareActivity.EVENT_TYPE_UPLOAD_STAGE_START, record);
        try {
            String videoId = post(record);
            if (videoId == null) {
                // Cancelled, or refused and handled by onRefused: the file goes back to not
                // shared, announced with the stage-start event.
                record.status = 0;
                record.progress = 0;
                record.save();
                report(handler, isMyWork, VideoShareActivity.EVENT_TYPE_UPLOAD_STAGE_START, record);
            } else {
                // Saved before the hand-off, so the record holds the id whatever happens next.
                record.videoId = videoId;
                record.save();
                VideoShareActivity.startUpload(path, videoId, isMyWork);
            }
        } catch (IOException | JSONException e) {
            // The record keeps the last progress value it reached.
            record.status = 6;
            record.save();
            report(handler, isMyWork, VideoShareActivity.EVENT_TYPE_PROCESS_FAILED, record);
        } finally {
            // Runs on every exit, so isRunning turns false once this thread ends.
            synchronized (running) {
                running.remove(this);
            }
        }
    }

    /** The platform's id of the posted video, or null when cancelled or handed to the user. */
    private String post(ShareRecord record) throws IOException, JSONException {
        File file = new File(path);
        long length = file.length();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // A fixed length sends Content-Length and streams the body without buffering all of
            // it.
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "video/mp4");
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                // Ten or more pieces, so the progress moves even for a short film.
                byte[] buffer = new byte[(int) Math.max(1, Math.min(65536, length / 10))];
                long sent = 0;
                int n;
                // Under the buffer rule above, a 200000-byte file is sent in 20000-byte pieces,
                // files from 655360 bytes up use 64 KiB pieces, and an empty file gets a 1-byte
                // buffer and an empty loop.
                while ((n = in.read(buffer)) != -1) {
                    // Checked before each write, so at most one more piece is read after cancel.
                    // The finally blocks still close the file and disconnect.
                    if (cancelled) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    // Computed in long, so large files do not overflow; for example, 20000 of
                    // 200000 bytes gives 10. length is never 0 here, because a piece was read.
                    int percent = (int) (sent * 100 / length);
                    // Only changes in the whole percent are reported, so a file sends about 100
                    // progress events at most.
                    if (percent != record.progress) {
                        record.progress = percent;
                        report(handler, isMyWork, VideoShareActivity.EVENT_TYPE_UPDATE_PROGRESS, record);
                    }
                }
                // The body must be closed before getResponseCode can complete the request.
                out.close();
            } finally {
                in.close();
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                InputStream error = connection.getErrorStream();
                // An error body goes to onRefused; when that reports the refusal handled, post
                // returns null, just as for a cancel.
                if (error != null && onRefused(PathUtils.read(error))) {
                    return null;
                }
                // run turns this into status 6.
                throw new IOException("upload refused: HTTP " + code);
            }
            // getString throws JSONException when idKey is absent, which also ends in status 6.
            return new JSONObject(PathUtils.read(connection.getInputStream())).getString(idKey);
        } finally {
            connection.disconnect();
        }
    }

    /** A refusal the platform lets the user mend; true when handled (the record goes back to 0). */
    boolean onRefused(String answer) {
        // Always false here, so every non-200 answer fails the upload unless a subclass overrides
        // this.
        return false;
    }
}
