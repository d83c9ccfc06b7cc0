/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // Unlike the SDK, this stub makes a signed-in token and profile on the first call.
        if (AccessToken.current == null) {
            AccessToken.current = new AccessToken(new HashSet<String>(Arrays.asList("public_profile", "publish_actions")));
            Profile.current = new Profile();
        }
    }
}
