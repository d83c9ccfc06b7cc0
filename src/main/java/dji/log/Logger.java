/*
 * Writes each message to logcat as debug or error, and on request also appends it to log.txt in a
 * folder on external storage. The file's writer is opened by the first kept message and reused;
 * close releases it, and a later kept message opens it again. Both methods lock the one shared
 * instance, so lines from different threads don't interleave and close can't run in the middle of
 * a write.
 */
package dji.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The app's log. Every message goes to logcat; a message logged with keep set is also appended to
 * DJI/log.txt on the external storage, which stays open until close().
 */
public class Logger {
    private static final Logger instance = new Logger();
    /**
     * Null until the first kept message, and again after close.
     */
    private Writer file;

    public static Logger getInstance() {
        return instance;
    }

    /** Logs a message of the video editor. */
    public static void log(String msg) {
        getInstance().log("VideoEditor", msg);
    }

    public void log(String tag, String msg) {
        // Debug level, logcat only.
        log(tag, msg, false, false);
    }

    public synchronized void log(String tag, String msg, boolean error, boolean keep) {
        if (error) {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
        if (keep) {
            try {
                if (file == null) {
                    // The folder is made before the writer is opened; append mode keeps lines
                    // written by earlier runs.
                    File dir = new File(Environment.getExternalStorageDirectory(), "DJI");
                    dir.mkdirs();
                    file = new FileWriter(new File(dir, "log.txt"), true);
                }
                file.write(tag + ": " + msg + "\n");
                // Flushed after every line, so the file holds each kept message even if the app
                // dies before close.
                file.flush();
            } catch (IOException e) {
                // A failure to open or write is only logged to logcat; the next kept message tries
                // again.
                Log.e("Logger", "log file not written", e);
            }
        }
    }

    public synchronized void close() {
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                Log.e("Logger", "log file not closed", e);
            }
            // Cleared even when closing fails, so the next kept message opens a new writer.
            file = null;
        }
    }
}
