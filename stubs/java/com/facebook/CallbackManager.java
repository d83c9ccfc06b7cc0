/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Results of the Facebook app's screens; the stand-in answers through the callbacks directly. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Results();
        }
    }

    class Results implements CallbackManager {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Always false here, whereas the SDK returns true when a registered callback takes the
            // result.
            return false;
        }
    }
}
