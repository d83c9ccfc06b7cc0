/*
 * Picks an orientation for an activity from the device's smallest screen width.
 */
package dji.publics.DJIUI;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;

/** Screen orientation of a screen by the kind of device: phones upright, tablets landscape. */
public class DJIOriLayout {

    public enum DeviceType {
        Phone, Pad
    }

    /** A device whose shorter side is at least 600dp counts as a tablet. */
    public static DeviceType getDeviceType() {
        // Resources.getSystem() reads the whole device's configuration, not the activity's: a
        // 411dp phone gives Phone, and an 800dp tablet gives Pad.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600 ? DeviceType.Pad : DeviceType.Phone;
    }

    /** orientation is an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public static void setOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public static void setOrientationByDevice(Activity activity) {
        // Tablets get sensor landscape, so either landscape side follows how the device is held;
        // phones are fixed upright.
        setOrientation(activity, getDeviceType() == DeviceType.Phone ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
}
