/*
 * Signs in to YouTube through the out-of-band redirect. requestAuthUrl hands the sign-in address
 * to the caller, and the code the user gets there is passed to exchangeAuthCode, which stores the
 * token through exchange. upload reads the title, description and privacy status from the Video's
 * snippet and status and sends them with the stored token to the shared upload thread.
 */
package dji.pilot2.share.account;

import android.os.Handler;
import android.os.Looper;

import com.google.api.services.youtube.model.Video;

import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.share.callback.AccountCallback;
import dji.pilot2.share.callback.UploadCallback;

/**
 * The user's YouTube account: signed in on Google's page, which ends on a page titled
 * "Success code=..." for apps that have no redirect address.
 */
public class YoutubeLogin extends SiteAccount {
    static final String AUTH_URL = "http://accounts.youtube.example/o/oauth2/auth";
    static final String REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";
    static final String UPLOAD_URL = "http://www.youtube.example/upload/youtube/v3/videos";

    YoutubeLogin() {
        super("youtube_account", "http://accounts.youtube.example/o/oauth2/token", "http://accounts.youtube.example/oauth2/v2/userinfo");
    }

    /** The sign-in page's address, given to callback on the main thread. */
    public void requestAuthUrl(final AccountCallback callback) {
        final String url = AUTH_URL + "?client_id=pilot&response_type=code&scope=youtube.upload&redirect_uri="
                + HttpUtils.encode(REDIRECT_URI);
        // The address is built at once, but the callback is posted to the main looper so it always
        // runs on the main thread, even when this method is called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(true, url);
            }
        });
    }

    public void exchangeAuthCode(String code, AccountCallback callback) {
        exchange(code, REDIRECT_URI, callback);
    }

    /** Uploads the video with its title, description and privacy; callback may be null. */
    public void upload(String path, Video video, UploadCallback callback, boolean notifySubscribers) {
        // String.valueOf turns a missing title, description or privacy status into the text "null"
        // instead of throwing, but getSnippet and getStatus must not return null.
        String url = UPLOAD_URL + "?part=snippet,status&access_token=" + HttpUtils.encode(getToken())
                + "&title=" + HttpUtils.encode(String.valueOf(video.getSnippet().getTitle()))
                + "&description=" + HttpUtils.encode(String.valueOf(video.getSnippet().getDescription()))
                + "&privacyStatus=" + HttpUtils.encode(String.valueOf(video.getStatus().getPrivacyStatus()))
                + "&notifySubscribers=" + notifySubscribers;
        upload(url, path, callback);
    }

    /** The video of path is now listed in the cloud; nothing is kept for it here. */
    public static void onCloudSaved(String path) {
    }
}
