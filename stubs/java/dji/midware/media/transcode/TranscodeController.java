/*
 * Aircraft-link stand-in (see README) for the device layer's background transcoder that turns a
 * recorded .h264 stream into an .mp4 file. It runs one job at a time on its own thread: the stream
 * is copied into the output file in slices, progress 0..100 is reported on the main thread, and the
 * job goes on when the screen that started it is gone (onUiInvalid drops only the callback).
 */
package dji.midware.media.transcode;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TranscodeController {
    /** Error code when the source stream can't be read or the output can't be written. */
    public static final int ERROR_IO = 1;
    /** Slices a job is cut into; the wait between two slices lets progress be seen. */
    private static final int SLICES = 20;
    private static final long SLICE_MS = 50;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Job job;

    private static class Job extends Thread {
        final String source;
        final String output;
        volatile int progress;
        volatile boolean stopped;
        volatile MediaTranscodeCallback callback;

        Job(String source, String output, MediaTranscodeCallback callback) {
            this.source = source;
            this.output = output;
            this.callback = callback;
        }

        @Override
        public void run() {
            File out = new File(output);
            boolean success = false;
            try {
                transcode(out);
                success = !stopped;
            } catch (IOException e) {
                report(this, -1, false, true);
                out.delete();
                return;
            }
            if (!success) {
                out.delete();
            }
            report(this, progress, true, false);
        }

        private void transcode(File out) throws IOException {
            File in = new File(source);
            long length = in.length();
            InputStream input = new FileInputStream(in);
            OutputStream output = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[(int) Math.max(1, length / SLICES + 1)];
                long done = 0;
                int n;
                while (!stopped && (n = input.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                    done += n;
                    progress = (int) (100 * done / Math.max(1, length));
                    report(this, progress, false, false);
                    try {
                        Thread.sleep(SLICE_MS);
                    } catch (InterruptedException e) {
                        stopped = true;
                    }
                }
            } finally {
                input.close();
                output.close();
            }
        }
    }

    /** Posts one event of a job to its callback on the main thread; a finished job is forgotten there. */
    static void report(final Job from, final int progress, final boolean stop, final boolean error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = stop && !from.stopped;
                if (stop || error) {
                    synchronized (TranscodeController.class) {
                        if (job == from) {
                            job = null;
                        }
                    }
                }
                MediaTranscodeCallback cb = from.callback;
                if (cb == null) {
                    return;
                }
                if (error) {
                    cb.onError(ERROR_IO);
                } else if (stop) {
                    cb.onTranscodeStop(from.source, from.output, success);
                } else {
                    cb.onTranscodeProgress(from.source, from.output, progress);
                }
            }
        });
    }

    /** Starts transcoding source into output; a job already running is stopped first. */
    public static synchronized void start(String source, String output, MediaTranscodeCallback cb) {
        if (job != null) {
            job.stopped = true;
        }
        job = new Job(source, output, cb);
        if (cb != null) {
            cb.onTranscodeStart(source, output);
        }
        job.start();
    }

    /** Stops the running job; its callback then gets onTranscodeStop with success false. */
    public static synchronized void stop() {
        if (job != null) {
            job.stopped = true;
        }
    }

    public static synchronized boolean isRunning() {
        return job != null;
    }

    public static synchronized boolean isTranscoding(String source) {
        return job != null && job.source.equals(source);
    }

    public static synchronized int getProgress(String source) {
        return isTranscoding(source) ? job.progress : 0;
    }

    /** Gives the running job a new callback (a screen shown again takes over its job). */
    public static synchronized void setCallback(MediaTranscodeCallback cb) {
        if (job != null) {
            job.callback = cb;
        }
    }

    /** The screen showing the job is gone: the job goes on without a callback. */
    public static synchronized void onUiInvalid() {
        if (job != null) {
            job.callback = null;
        }
    }
}
