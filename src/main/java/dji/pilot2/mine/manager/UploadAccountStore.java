/*
 * Reads and writes the upload settings in the private "upload_account" preferences. Each getter
 * supplies its own default when the key was never set: the site "none", an empty user name, and
 * cellular uploads off. The setters save with apply, so the disk write happens in the background
 * while later reads in the process already see the new value. getNetworkType asks the system
 * ConnectivityManager for the active network and sorts it into the three NetworkType cases.
 */
package dji.pilot2.mine.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dji.videoeditor.DisplayInfo;

/**
 * The upload settings kept on this device: the video site the user uploads to ("none", "youku",
 * "youtube") with the name signed in there, and whether uploads may use the cellular network.
 */
public class UploadAccountStore {

    public enum NetworkType {
        NONE, WIFI, CELLULAR
    }

    private static final UploadAccountStore instance = new UploadAccountStore();

    public static UploadAccountStore getInstance() {
        return instance;
    }

    private Context context() {
        return DisplayInfo.instance.getContext();
    }

    private SharedPreferences prefs() {
        return context().getSharedPreferences("upload_account", Context.MODE_PRIVATE);
    }

    public String getUploadSite() {
        return prefs().getString("upload_site", "none");
    }

    public void setUploadSite(String site) {
        prefs().edit().putString("upload_site", site).apply();
    }

    public String getUserName() {
        return prefs().getString("user_name", "");
    }

    public void setUserName(String name) {
        prefs().edit().putString("user_name", name).apply();
    }

    public boolean isCellularUploadAllowed() {
        return prefs().getBoolean("cellular_upload", false);
    }

    public void setCellularUploadAllowed(boolean allowed) {
        prefs().edit().putBoolean("cellular_upload", allowed).apply();
    }

    /** The network in use now. */
    public NetworkType getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service and having no active network both end up as NONE below.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected type other than TYPE_MOBILE counts as WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetworkType.CELLULAR : NetworkType.WIFI;
    }
}
