/*
 * Runs upload tasks on one background thread and holds the two helpers those tasks call from their
 * run method. postFile streams a file to the server as a raw request body and reports progress as
 * it goes. report then turns the outcome into callback calls. A task passed to enqueue starts only
 * after every task queued before it has finished, because the single-thread executor takes tasks
 * in order.
 */
package dji.pilot2.cloud.upload;

import com.dji.videoeditor.utils.PathUtils;

import dji.pilot2.cloud.upload.task.impl.media.VideoUploadTask;
import dji.pilot2.share.callback.UploadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends the queued uploads to their servers one at a time, in the order they came. */
public class UploadManager {
    private static final UploadManager instance = new UploadManager();
    /**
     * One worker thread shared by every upload, so at most one upload runs at a time.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();

    public static UploadManager getInstance() {
        return instance;
    }

    /**
     * Returns at once; the task's run method executes later on the worker thread.
     */
    public void enqueue(VideoUploadTask task) {
        queue.execute(task);
    }

    /** Tells callback (may be null) how an upload ended: onFailure, or onSuccess then onShareSuccess(id). */
    public static void report(UploadCallback callback, boolean ok, String id) {
        if (callback == null) {
            return;
        }
        if (!ok) {
            callback.onFailure();
        } else {
            callback.onSuccess();
            callback.onShareSuccess(id);
        }
    }

    /**
     * POSTs the file as the request body to url and returns the answer; callback (may be null) is
     * told the share sent so far, below 100 until the server has answered.
     */
    public static String postFile(String url, File file, UploadCallback callback) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        long total = file.length();
        // Fixed-length mode sends the length up front and streams the body instead of buffering
        // the whole file in memory, so the bytes written must equal total.
        connection.setFixedLengthStreamingMode(total);
        try {
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[16384];
                long sent = 0;
                int told = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    // Scaled to 99 so that 100 is only reported after the server has answered:
                    // 8192 of 16384 bytes gives 49. Math.max guards the division when the file is
                    // empty, in which case the loop never runs.
                    int percent = (int) (sent * 99 / Math.max(total, 1));
                    // Only changed values are reported, so a large file yields at most 100
                    // progress calls rather than one per buffer.
                    if (callback != null && percent != told) {
                        told = percent;
                        callback.onProgress(percent);
                    }
                }
            } finally {
                // Both streams are closed whether the copy ends normally or throws.
                in.close();
                out.close();
            }
            // A non-200 answer becomes an IOException, so callers handle it like a network
            // failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            String body = PathUtils.read(connection.getInputStream());
            if (callback != null) {
                callback.onProgress(100);
            }
            return body;
        } finally {
            // Releases the connection on every path, including the exception for a bad status.
            connection.disconnect();
        }
    }
}
