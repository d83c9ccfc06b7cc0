/*
 * Combines a shared background download service with a small view registry. download wraps fetch
 * in a Callable that reports the result to the Callback, and then runs it on a cached thread pool.
 * attachView shows views and registers the singleton on EventBus; the views stay visible until a
 * HIDE event hides and forgets all of them at once.
 */
package com.dji.core.utils;

import android.content.Context;
import android.view.View;

import com.dji.frame.common.UIEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a URL into a file on a background thread. The returned task waits for the file
 * (d()) or stops the download (g()); the callback hears progress, the file or the failure on the
 * download thread.
 */
public class DownloadManager {
    public interface Callback {
        void onProgress(long current, long total);

        void onFinished(File file);

        void onFailed(Exception e);
    }

    /**
     * Created lazily by get and shared by every caller; the Context argument is never used.
     */
    private static DownloadManager instance;
    /**
     * A cached pool gives each concurrent download its own thread and reuses idle threads.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<View> attachedViews = new ArrayList<View>();

    public static synchronized DownloadManager get(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Shows view until UIEvent.HIDE is posted on EventBus. */
    public static void attachView(View view) {
        DownloadManager manager = get(view.getContext());
        // Registration happens only on the first attach, because EventBus rejects a subscriber
        // that is already registered.
        if (!EventBus.getDefault().isRegistered(manager)) {
            EventBus.getDefault().register(manager);
        }
        view.setVisibility(View.VISIBLE);
        manager.attachedViews.add(view);
    }

    /**
     * EventBus delivers to this method on the main thread because of its name, so the views are
     * only changed there.
     */
    public void onEventMainThread(UIEvent event) {
        if (event == UIEvent.HIDE) {
            for (View view : attachedViews) {
                view.setVisibility(View.GONE);
            }
            // Clearing means each HIDE affects only the views attached since the previous HIDE.
            attachedViews.clear();
        }
    }

    /**
     * With resume set, a file already at path is kept and only the rest is fetched (a Range
     * request); a server that ignores the range sends the whole file again, which replaces it.
     */
    public net.a.a.e.d<File> download(final String url, final String path, final boolean resume, final Callback callback) {
        net.a.a.e.d<File> task = new net.a.a.e.d<File>(new Callable<File>() {
            @Override
            public File call() throws Exception {
                try {
                    // onFinished runs before the file is returned, so the callback has seen the
                    // file before anyone waiting on the task gets it.
                    File file = fetch(url, new File(path), resume, callback);
                    if (callback != null) {
                        callback.onFinished(file);
                    }
                    return file;
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                    // The exception is reported to the callback and then rethrown, so the task
                    // itself also ends with the failure.
                    throw e;
                }
            }
        });
        executor.execute(task);
        return task;
    }

    private static File fetch(String url, File file, boolean resume, Callback callback) throws IOException {
        // Without resume, or when there is no file, have is 0 and the whole file is requested; an
        // empty existing file also gives 0.
        long have = resume && file.exists() ? file.length() : 0;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        int code = connection.getResponseCode();
        // Only 200 and 206 are accepted; a 416 for a file that is already complete, for example,
        // ends up here as a failure.
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        // Only a 206 appends. A 200 overwrites from byte 0, even when a range was asked for.
        boolean append = code == HttpURLConnection.HTTP_PARTIAL;
        long done = append ? have : 0;
        // Example: have is 1000 and the server answers 206 with 500 bytes, so total is 1500. An
        // unknown length gives -1, which onProgress then receives as total.
        long total = connection.getContentLengthLong() < 0 ? -1 : done + connection.getContentLengthLong();
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = connection.getInputStream();
        // The stream is opened before the try block, so the finally block below only runs once
        // both streams exist.
        OutputStream out = new FileOutputStream(file, append);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Interrupting the download thread stops the copy at the next buffer, leaving a
                // partial file that a resumed download can continue.
                if (Thread.currentThread().isInterrupted()) {
                    throw new IOException("download stopped: " + url);
                }
                out.write(buffer, 0, n);
                done += n;
                if (callback != null) {
                    // Progress is reported once per buffer read, so with 8 KB buffers a 1 MB file
                    // gives about 128 calls.
                    callback.onProgress(done, total);
                }
            }
        } finally {
            out.close();
            in.close();
            connection.disconnect();
        }
        return file;
    }
}
