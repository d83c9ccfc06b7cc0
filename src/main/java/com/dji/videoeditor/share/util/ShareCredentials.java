/*
 * Wraps the private twitter_credentials preferences. load is the only way to get an instance, and
 * each call reads or writes the preferences directly, with no cached copy.
 */
package com.dji.videoeditor.share.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The Twitter access token of the user, kept in the app's preferences. */
public class ShareCredentials {
    private final SharedPreferences prefs;

    private ShareCredentials(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static ShareCredentials load(Context context) {
        return new ShareCredentials(context.getSharedPreferences("twitter_credentials", Context.MODE_PRIVATE));
    }

    public String getToken() {
        // Empty when nothing has been saved.
        return prefs.getString("token", "");
    }

    public String getTokenSecret() {
        return prefs.getString("token_secret", "");
    }

    public void save(String token, String tokenSecret) {
        // Both values are written together in one synchronous commit.
        prefs.edit().putString("token", token).putString("token_secret", tokenSecret).commit();
    }
}
