/*
 * Copies the source's pixels into an array, blurs them in two passes through a buffer of the same
 * size, and returns a new ARGB_8888 bitmap.
 */
package com.dji.videoeditor.utils;

import android.graphics.Bitmap;

/** Blurs a bitmap with WaterMarkUtils' box blur, once along the rows and once along the columns. */
public class BlurUtils {
    private static final int RADIUS = 8;

    public static Bitmap blur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        WaterMarkUtils.blur(pixels, pass, w, h, RADIUS);
        // Swaps w and h and writes back into pixels, so only two arrays serve both passes and
        // pixels ends up holding the result.
        WaterMarkUtils.blur(pass, pixels, h, w, RADIUS);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
