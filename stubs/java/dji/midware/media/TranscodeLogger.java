/*
 * Aircraft-link stand-in (see README): the transcoder's log. Lines go to logcat under the
 * "Transcode" tag.
 */
package dji.midware.media;

import android.util.Log;

public class TranscodeLogger {

    public static void log(String tag, String msg) {
        Log.d("Transcode", tag + ": " + msg);
    }
}
