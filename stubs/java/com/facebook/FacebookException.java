/*
 * Stand-in for the Facebook SDK (not served by Maven Central). It acts as the Facebook app
 * installed on the device with its user signed in: a share is posted to the Facebook stand-in
 * server (facebook.example/me/feed) and its outcome told to the callback on the main thread.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
