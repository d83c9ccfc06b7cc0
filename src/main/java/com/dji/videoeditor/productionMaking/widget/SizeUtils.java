/*
 * Static helpers that turn a size given for one screen width into pixels for this screen.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;

/** Sizes of the production-making views, scaled to the screen. */
public class SizeUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** size on a screen base pixels wide, scaled to this screen's width. */
    public static float scaleSize(Context context, float size, int base) {
        // All the arithmetic is in float. For example, size 10 with base 720 on a 1080-pixel-wide
        // screen gives 15.
        return size * getScreenWidth(context) / base;
    }
}
