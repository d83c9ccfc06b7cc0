/*
 * Formats moments and lengths for share texts in fixed US-locale patterns.
 */
package com.dji.videoeditor.share.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times shown in share texts. */
public class ShareTimeFormat {

    /** A moment in ms, e.g. "2015-06-01 14:05". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    /** A length in ms as minutes and seconds, e.g. 65000 gives "1:05". */
    public static String format(int duration) {
        // Adding 500 rounds to the nearest second: 64499 gives 64, and 64500 gives 65.
        int seconds = (duration + 500) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
