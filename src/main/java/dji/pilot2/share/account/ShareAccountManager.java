/*
 * Holds one YoukuLogin and one YoutubeLogin for the whole process, so every caller works with the
 * same two accounts. The chosen site is kept as an int in the private "share_account" preferences
 * and reads as 0 when never set.
 */
package dji.pilot2.share.account;

import android.content.Context;

import com.dji.videoeditor.DisplayInfo;

/** The video sites' accounts, and the site videos go to (0 none, 1 Youku, 2 YouTube). */
public class ShareAccountManager {
    private static final ShareAccountManager instance = new ShareAccountManager();
    private final YoukuLogin youkuLogin = new YoukuLogin();
    private final YoutubeLogin youtubeLogin = new YoutubeLogin();

    public static ShareAccountManager getInstance() {
        return instance;
    }

    public YoukuLogin getYoukuLogin() {
        return youkuLogin;
    }

    public YoutubeLogin getYoutubeLogin() {
        return youtubeLogin;
    }

    public int getLoginType() {
        // The value is not range-checked; whatever int setLoginType saved comes back as is.
        return DisplayInfo.instance.getContext().getSharedPreferences("share_account", Context.MODE_PRIVATE).getInt("login_type", 0);
    }

    public void setLoginType(int loginType) {
        DisplayInfo.instance.getContext().getSharedPreferences("share_account", Context.MODE_PRIVATE).edit()
                .putInt("login_type", loginType).apply();
    }
}
