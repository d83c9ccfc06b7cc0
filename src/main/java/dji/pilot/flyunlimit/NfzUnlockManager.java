/*
 * Fetches the signed-in user's unlock list from the unlock server. When the answer reports
 * success, the list replaces every unlock row kept in the no-fly-zone database. requestUnlockList
 * builds the request from the user id and token of UserCenterManager, sends it through HttpHelper,
 * parses the body into UnlockListAnswer and reports the outcome through the callback. One instance
 * serves the whole app.
 */
package dji.pilot.flyunlimit;

import android.content.Context;

import com.dji.core.utils.JsonParser;
import com.dji.frame.util.HttpHelper;
import com.dji.videoeditor.DisplayInfo;

import dji.midware.data.forbid.ForbidDataManager;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.utils.HttpUtils;

import net.tsz.afinal.FinalDb;

import java.util.List;

/**
 * The signed-in user's no-fly-zone unlocks: got from the unlock server, they replace the list kept
 * in the no-fly-zone database.
 */
public class NfzUnlockManager {
    static final String UNLOCK_LIST_URL = "http://flysafe.example/api/unlock/list";
    private static NfzUnlockManager instance;

    /** Told on the main thread whether the kept list was replaced. */
    public interface UnlockListCallback {
        void onResult(boolean success);
    }

    /** What the unlock server answers. */
    static class UnlockListAnswer {
        /**
         * Starts at -1, which is not the success value 0, so only an answer whose status reads 0
         * counts.
         */
        int status = -1;
        List<UnlockListItem> data;
    }

    public static synchronized NfzUnlockManager getInstance(Context context) {
        // Created lazily under the class lock, so concurrent first calls share one instance.
        if (instance == null) {
            instance = new NfzUnlockManager();
        }
        return instance;
    }

    public void requestUnlockList(final UnlockListCallback callback) {
        // Both values are URL-encoded, so characters such as & or = in them cannot break the
        // query.
        final String url = UNLOCK_LIST_URL + "?user_id=" + HttpUtils.encode(UserCenterManager.getInstance().getUserId())
                + "&token=" + HttpUtils.encode(UserCenterManager.getInstance().getToken());
        HttpHelper.getInstance(DisplayInfo.instance.getContext()).get(url, new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                boolean success = false;
                UnlockListAnswer answer = JsonParser.parse(body, UnlockListAnswer.class);
                // A body that does not parse, a non-zero status or a missing data list leaves the
                // kept list untouched and reports failure. An empty data list still replaces the
                // kept list, leaving no unlocks.
                if (answer != null && answer.status == 0 && answer.data != null) {
                    FinalDb db = ForbidDataManager.getInstance().getDb();
                    // The delete and the re-save run under the db lock, so code that also locks on
                    // this db never sees the list half replaced.
                    synchronized (db) {
                        db.deleteAll(UnlockListItem.class);
                        for (UnlockListItem item : answer.data) {
                            db.save(item);
                        }
                    }
                    success = true;
                }
                callback.onResult(success);
            }

            @Override
            public void onFailure() {
                // A network failure reports false without touching the kept list.
                callback.onResult(false);
            }
        });
    }
}
