/*
 * Reads and writes app settings in one private preferences file, opened by the same name on every
 * call so that all callers share it.
 */
package dji.pilot.publics.objects;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in one SharedPreferences file. */
public class PreferenceUtil {
    private static SharedPreferences prefs(Context context) {
        // Private mode keeps the file to this app.
        return context.getSharedPreferences("dji_pilot", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void put(Context context, String key, int value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the call sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
