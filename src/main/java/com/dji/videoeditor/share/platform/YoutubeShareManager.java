/*
 * Keeps one YouTube access token in static fields, loaded from and saved to private preferences.
 * Sign-in runs in two steps: login asks the callback to show the page and remembers that callback,
 * then authorize trades the code the page showed for a token using the same callback. Uploads send
 * the token as a Bearer value. An upload refused for lack of a channel opens the channel screen
 * from the application context that the constructor keeps.
 */
package com.dji.videoeditor.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dji.videoeditor.share.activity.YoutubeCreateChannelActivity;
import com.google.api.services.youtube.model.Video;

import dji.pilot.usercenter.utils.HttpUtils;

/**
 * The user's YouTube account: sign-in through Google's page for installed apps (the page shows a
 * code, read by the screen and handed to authorize), log-out, and uploads. An account without a
 * channel gets the channel page before its upload.
 */
public class YoutubeShareManager {
    static final String TYPE = "youtube";
    static final String REDIRECT_URL = "urn:ietf:wg:oauth:2.0:oob";
    static final String AUTHORIZE_URL = "http://youtube.example/o/oauth2/auth?client_id=YOUR_YOUTUBE_CLIENT_ID&response_type=code"
            + "&scope=youtube.upload&redirect_uri=" + REDIRECT_URL;
    static final String TOKEN_URL = "http://youtube.example/o/oauth2/token";
    static final String UPLOAD_URL = "http://youtube.example/upload/youtube/v3/videos?uploadType=media&part=snippet,status";

    private static SharedPreferences prefs;
    private static String accessToken = "";
    /**
     * Static so that YoutubeUpload, a static nested class with no outer instance, can start
     * activities.
     */
    private static Context appContext;
    /**
     * Set by login only when there is no token and cleared by authorize, so each sign-in exchanges
     * one code.
     */
    private SignInCallback pendingLogin;

    public YoutubeShareManager(Activity activity) {
        appContext = activity.getApplicationContext();
        prefs = activity.getSharedPreferences("youtube_account", Context.MODE_PRIVATE);
        accessToken = prefs.getString("access_token", "");
    }

    static void setToken(String token) {
        accessToken = token;
        if (prefs != null) {
            prefs.edit().putString("access_token", token).commit();
        }
    }

    public static boolean isLoggedIn(String type) {
        return TYPE.equals(type) && !accessToken.isEmpty();
    }

    public static void clearLoginState(String type) {
        if (TYPE.equals(type)) {
            setToken("");
        }
    }

    public static boolean hasUploadTask() {
        return UploadTask.isRunning(TYPE);
    }

    /** Signed in: tells the callback at once; else asks it to show the sign-in page. */
    public void login(SignInCallback callback) {
        // A stored token counts as signed in, and no request is made.
        if (!accessToken.isEmpty()) {
            callback.onLoginSuccess();
        } else {
            pendingLogin = callback;
            callback.onAuthorize(AUTHORIZE_URL);
        }
    }

    /** The code the sign-in page showed: ends the sign-in started by login. */
    public void authorize(String code) {
        // A code that arrives with no sign-in pending is ignored.
        if (pendingLogin != null) {
            new TokenRequest(TYPE, TOKEN_URL, code, REDIRECT_URL, pendingLogin).start();
            pendingLogin = null;
        }
    }

    public void logout() {
        setToken("");
    }

    /** Uploads the file at path with the video's title, description and privacy (handler: see UploadTask.report). */
    public void upload(String path, Video video, Handler handler, boolean isMyWork) {
        // UPLOAD_URL already carries a query, so the title, description and privacy are joined
        // with &, each encoded by HttpUtils.
        String url = UPLOAD_URL + "&title=" + HttpUtils.encode(video.getSnippet().getTitle())
                + "&description=" + HttpUtils.encode(video.getSnippet().getDescription())
                + "&privacyStatus=" + HttpUtils.encode(video.getStatus().getPrivacyStatus());
        new YoutubeUpload(path, url, handler, isMyWork).start();
    }

    /** An upload that sends an account without a channel to the channel page. */
    private static class YoutubeUpload extends UploadTask {
        YoutubeUpload(String path, String url, Handler handler, boolean isMyWork) {
            // The token is read when the task is built, so a task already running keeps the token
            // it started with even after logout.
            super(TYPE, path, url, "Bearer " + accessToken, "id", handler, isMyWork);
        }

        @Override
        boolean onRefused(String answer) {
            // Only an answer that contains youtubeSignupRequired is handled here; any other
            // refusal returns false.
            if (!answer.contains("youtubeSignupRequired")) {
                return false;
            }
            Intent intent = new Intent(appContext, YoutubeCreateChannelActivity.class);
            intent.putExtra("file_path", path);
            intent.putExtra("my_work", isMyWork);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
            return true;
        }
    }
}
