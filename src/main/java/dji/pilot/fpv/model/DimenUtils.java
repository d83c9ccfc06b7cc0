package dji.pilot.fpv.model;

import android.content.Context;

/** Dimensions from resources, in pixels. */
public class DimenUtils {

    public static int getDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }
}
