/*
 * Reads a dimension resource as whole pixels for the current screen density.
 */
package dji.pilot.fpv.model;

import android.content.Context;

public class DimenUtils {
    /** The dimension resource in whole pixels for this screen. */
    public static int getDimen(Context context, int dimenId) {
        // Rounds to whole pixels, and a non-zero size never comes out as 0.
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
