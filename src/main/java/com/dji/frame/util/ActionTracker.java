/*
 * Small static helpers for starting screens. startActivity passes the extras and picks between a
 * result request and a new task depending on what the context is, then calls applyTransition. The
 * transition must be set immediately after the start or finish call it belongs to.
 */
package com.dji.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/**
 * Screen changes: starting a screen with its arguments and the animation between two screens.
 */
public class ActionTracker {

    public static boolean isDebugMode(Context context) {
        // True when the app's manifest marks it debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Called right after startActivity or finish. Type 0 switches without animation; every other
     * type cross-fades.
     */
    public static void applyTransition(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * From an activity the screen is started for a result with requestCode; from any other context
     * it is started in a new task.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            // The requestCode also selects the animation, so requestCode 0 switches screens
            // without a fade.
            applyTransition((Activity) context, requestCode);
        } else {
            // A context that is not an Activity has no task of its own, so Android requires
            // NEW_TASK here; no transition is applied in this case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
