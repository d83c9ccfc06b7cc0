package dji.pilot.flyunlimit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dji.core.utils.JsonParser;

import dji.midware.data.forbid.ForbidDataManager;
import dji.pilot.flyunlimit.jsonbean.UnlockListItem;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot.usercenter.utils.HttpUtils;

import net.tsz.afinal.FinalDb;

import java.io.IOException;
import java.util.List;

/**
 * The signed-in user's no-fly-zone unlocks: got from the unlock server, they replace the list kept
 * in the no-fly-zone database.
 */
public class NfzUnlockManager {
    static final String UNLOCK_LIST_URL = "http://flysafe.example/api/unlock/list";
    private static NfzUnlockManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told on the main thread whether the kept list was replaced. */
    public interface UnlockListCallback {
        void onResult(boolean success);
    }

    /** What the unlock server answers. */
    static class UnlockListAnswer {
        int status = -1;
        List<UnlockListItem> data;
    }

    public static synchronized NfzUnlockManager getInstance(Context context) {
        if (instance == null) {
            instance = new NfzUnlockManager();
        }
        return instance;
    }

    public void requestUnlockList(final UnlockListCallback callback) {
        final String url = UNLOCK_LIST_URL + "?user_id=" + HttpUtils.encode(UserCenterManager.getInstance().getUserId())
                + "&token=" + HttpUtils.encode(UserCenterManager.getInstance().getToken());
        new Thread("unlock-list") {
            @Override
            public void run() {
                boolean success = false;
                try {
                    UnlockListAnswer answer = JsonParser.parse(HttpUtils.request(url, null), UnlockListAnswer.class);
                    if (answer != null && answer.status == 0 && answer.data != null) {
                        FinalDb db = ForbidDataManager.getInstance().getDb();
                        synchronized (db) {
                            db.deleteAll(UnlockListItem.class);
                            for (UnlockListItem item : answer.data) {
                                db.save(item);
                            }
                        }
                        success = true;
                    }
                } catch (IOException e) {
                    success = false;
                }
                final boolean result = success;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }.start();
    }
}
