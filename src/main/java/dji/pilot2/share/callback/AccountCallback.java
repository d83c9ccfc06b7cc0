/*
 * One method carries every account request's outcome, whether sign-in, token, sign-in page or user
 * name.
 */
package dji.pilot2.share.callback;

/**
 * Told on the main thread how a request to a video site's account ended; value is what it asked
 * for (the sign-in page, the user name), or null.
 */
public interface AccountCallback {
    void onResult(boolean success, String value);
}
