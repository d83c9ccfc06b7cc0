/*
 * Holds one global instance that init must create before anything calls instance, because it stays
 * null until then. Every size getter reads the display metrics afresh, so after a configuration
 * change it returns the current values.
 */
package com.dji.videoeditor;

import android.content.Context;
import android.util.DisplayMetrics;

/** The application context and the screen size, set once when the app starts. */
public class DisplayInfo {
    public static DisplayInfo instance;
    private final Context context;

    private DisplayInfo(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // The application context is stored instead of the caller's, so no Activity is kept alive
        // by the static field.
        instance = new DisplayInfo(context.getApplicationContext());
    }

    public Context getContext() {
        return context;
    }

    private DisplayMetrics metrics() {
        return context.getResources().getDisplayMetrics();
    }

    public int getScreenWidth() {
        return metrics().widthPixels;
    }

    public int getScreenHeight() {
        return metrics().heightPixels;
    }
}
