/*
 * Turns a count of seconds into the parts of a clock display.
 */
package dji.pilot.fpv.util;

/** Splits a duration into the parts shown on screen. */
public class DurationUtils {

    /** seconds -> {seconds 0..59, minutes 0..59, hours}. */
    public static int[] splitTime(int seconds) {
        // Hours are not wrapped. Example: 3725 gives {5, 2, 1}; negative input gives negative
        // parts.
        return new int[] { seconds % 60, seconds / 60 % 60, seconds / 3600 };
    }
}
