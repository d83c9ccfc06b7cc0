/*
 * Base for the video site accounts, where each subclass supplies its own preferences name and its
 * token and user-info addresses. exchange posts the sign-in code to the token address and stores
 * access_token, and fetchUserInfo then uses that token to get and store the name and email;
 * isLoggedIn only checks that a token is stored. upload runs on its own thread, posts the file
 * through UploadManager and reports the site's id. Every server answer is read through field.
 */
package dji.pilot2.share.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.dji.frame.util.HttpHelper;
import com.dji.videoeditor.DisplayInfo;

import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.cloud.upload.UploadManager;
import dji.pilot2.share.callback.AccountCallback;
import dji.pilot2.share.callback.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * What the accounts of the two video sites share: the access token got for a sign-in code, the
 * user's name and email, kept on this device; and the upload of a video file.
 */
abstract class SiteAccount {
    private final String prefsName;
    private final String tokenUrl;
    private final String userUrl;

    SiteAccount(String prefsName, String tokenUrl, String userUrl) {
        this.prefsName = prefsName;
        this.tokenUrl = tokenUrl;
        this.userUrl = userUrl;
    }

    final SharedPreferences prefs() {
        return DisplayInfo.instance.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final String getToken() {
        return prefs().getString("token", "");
    }

    public boolean isLoggedIn() {
        return getToken().length() > 0;
    }

    public String getUserName() {
        return prefs().getString("user_name", "");
    }

    public String getEmail() {
        return prefs().getString("email", "");
    }

    public void logout() {
        // Clears every key of this site's preferences at once, token, name and email together, so
        // isLoggedIn turns false.
        prefs().edit().clear().apply();
    }

    /**
     * Returns "" both for a missing key and for a body that is not a JSON object, so callers test
     * the length instead of catching an exception.
     */
    static String field(String json, String name) {
        try {
            return new JSONObject(json).optString(name, "");
        } catch (JSONException e) {
            return "";
        }
    }

    /** Trades the sign-in code for the access token. */
    final void exchange(String code, String redirectUrl, final AccountCallback callback) {
        // An OAuth authorization code grant form. The code and redirect address are URL-encoded,
        // and the redirect is the same one the sign-in request used, as the standard requires.
        String form = "grant_type=authorization_code&client_id=pilot&code=" + HttpUtils.encode(code)
                + "&redirect_uri=" + HttpUtils.encode(redirectUrl);
        HttpHelper.getInstance(DisplayInfo.instance.getContext()).post(tokenUrl, form, new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                String token = field(body, "access_token");
                // An answer without access_token keeps any earlier token and reports failure.
                if (token.length() > 0) {
                    prefs().edit().putString("token", token).apply();
                }
                callback.onResult(token.length() > 0, null);
            }

            @Override
            public void onFailure() {
                callback.onResult(false, null);
            }
        });
    }

    /** Asks the site for the signed-in user's name and email and keeps them. */
    public void fetchUserInfo(final AccountCallback callback) {
        HttpHelper.getInstance(DisplayInfo.instance.getContext()).get(userUrl + "?access_token=" + HttpUtils.encode(getToken()), new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                String name = field(body, "name");
                // The name and email are saved even when empty, replacing the old values; success
                // means the name is not empty.
                prefs().edit().putString("user_name", name).putString("email", field(body, "email")).apply();
                callback.onResult(name.length() > 0, name);
            }

            @Override
            public void onFailure() {
                callback.onResult(false, null);
            }
        });
    }

    /** Sends the file to url on a thread of its own; the site answers the video's id. */
    static void upload(final String url, final String path, final UploadCallback callback) {
        new Thread("site-upload") {
            @Override
            public void run() {
                String id = "";
                try {
                    // The callback goes to postFile as well as to report. The answer's "id" is the
                    // site's video id, and it is empty after an I/O error.
                    id = field(UploadManager.postFile(url, new File(path), callback), "id");
                } catch (IOException e) {
                    id = "";
                }
                UploadManager.report(callback, id.length() > 0, id);
            }
        }.start();
    }
}
