/*
 * Holds the signed-in UserInfo as a process-wide singleton. init restores it from private
 * preferences, and it is saved again whenever a sign-in or name change succeeds. signIn,
 * updateUserName and requestPhotoList send requests through HttpHelper; their callbacks parse the
 * JSON body and hand a CommandResult to post, which delivers it on the main looper to every
 * DataChangeListener. A single LoginListener hears the signed-in state separately through
 * notifyLogin, also on the main looper. Fields are guarded by the instance lock.
 */
package dji.pilot.usercenter.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dji.core.utils.JsonParser;
import com.dji.frame.util.HttpHelper;
import com.dji.videoeditor.DisplayInfo;
import com.google.gson.Gson;

import dji.pilot.usercenter.command.CommandResult;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.mode.PhotoListResponse;
import dji.pilot.usercenter.mode.UserInfo;
import dji.pilot.usercenter.utils.HttpUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user, kept for the whole program (and across launches in the preferences), and the
 * commands sent to the account and media servers for the user centre. A command ends on the main
 * thread at every DataChangeListener with its id, and a CommandResult as data.
 */
public class UserCenterManager {
    /** Sign-in with email and password; the result data is the UserInfo, or the server's message. */
    public static final int CMD_SIGN_IN = 8192;
    /** The cloud photos shown with a photo; the result data is a PhotoListResponse. */
    public static final int CMD_PHOTO_LIST = 12288;
    /** A new name for the signed-in user; the result data is the name kept, or the server's message. */
    public static final int CMD_UPDATE_NAME = 8193;
    static final String UPDATE_URL = "http://account.example/account/update";
    static final String SIGN_IN_URL = "http://account.example/account/signin";
    static final String PHOTO_LIST_URL = "http://media.example/photo/list?id=";
    private static final String PREFS = "usercenter";

    private static final UserCenterManager instance = new UserCenterManager();
    /**
     * Every result and login callback from this class is posted here, so listeners are always
     * called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write: the loop in post iterates a snapshot, so a listener may remove itself inside
     * a callback.
     */
    private final List<DataChangeListener> listeners = new CopyOnWriteArrayList<DataChangeListener>();
    /**
     * The application context, set once by init. While it is null, nothing is saved to preferences
     * and getAvatarPath returns an empty string.
     */
    private Context context;
    /**
     * A null value means signed out. It is read and written only under the instance lock.
     */
    private UserInfo user;
    private LoginListener loginListener;
    /**
     * The screen bound with bindActivity. While that screen is finishing, login changes are not
     * delivered to loginListener.
     */
    private Activity loginActivity;

    /** Told whether a user is signed in: when it is set and when a user signs in. */
    public interface LoginListener {
        void onLoginChanged(boolean loggedIn);
    }

    /** What the account server answers to a sign-in. */
    static class SignInResponse {
        /**
         * 0 means success. A sign-in passes any other value on as the failure code.
         */
        int status;
        String message;
        UserInfo user;
    }

    public static UserCenterManager getInstance() {
        return instance;
    }

    /** Takes the user kept from an earlier sign-in. */
    public synchronized void init(Context context) {
        // Only the first call takes effect; later calls, even with another context, leave the
        // restored user untouched. Keeping the application context means no activity is held.
        if (this.context == null) {
            this.context = context.getApplicationContext();
            String saved = prefs().getString("user", null);
            if (saved != null) {
                // Restoring the user does not notify the login listener; a listener set later
                // learns the state through setLoginListener.
                user = JsonParser.parse(saved, UserInfo.class);
            }
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void addListener(DataChangeListener listener) {
        // The check and the add happen under the lock, so concurrent adds of one listener leave a
        // single entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /** The one login listener, told on the main thread while its bound screen is not finishing. */
    public synchronized void setLoginListener(LoginListener listener) {
        loginListener = listener;
        // Posts the current state at once, so a newly set listener learns whether someone is
        // signed in without waiting for a change.
        notifyLogin();
    }

    public synchronized void bindActivity(Activity activity) {
        loginActivity = activity;
    }

    /**
     * Drops both the listener and the bound screen. A notification already posted then finds no
     * listener and does nothing.
     */
    public synchronized void clearLoginListener() {
        loginListener = null;
        loginActivity = null;
    }

    private void notifyLogin() {
        // The listener, the state and the finishing check are read when the runnable runs, not
        // when it is posted, so several quick changes each deliver the latest state. The callback
        // itself runs outside the lock, so it may call back into this manager.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginListener listener;
                boolean loggedIn;
                synchronized (UserCenterManager.this) {
                    listener = loginListener;
                    loggedIn = user != null;
                    if (loginActivity != null && loginActivity.isFinishing()) {
                        listener = null;
                    }
                }
                if (listener != null) {
                    listener.onLoginChanged(loggedIn);
                }
            }
        });
    }

    public synchronized boolean isLoggedIn() {
        return user != null;
    }

    /** The signed-in user, or null. */
    public synchronized UserInfo getUserInfo() {
        return user;
    }

    /**
     * This getter and the ones after it return an empty string when nobody is signed in.
     */
    public synchronized String getUserId() {
        return user == null ? "" : user.id;
    }

    public synchronized String getUserKey() {
        return user == null ? "" : user.key;
    }

    public synchronized String getUserName() {
        return user == null ? "" : user.name;
    }

    public synchronized String getEmail() {
        return user == null ? "" : user.email;
    }

    public synchronized String getToken() {
        return user == null ? "" : user.token;
    }

    /** Where the avatar of the signed-in user is kept on this device. */
    public synchronized String getAvatarPath() {
        // For example, id 42 gives the files directory followed by /avatar_42.png. The result is
        // an empty string before init has run or while signed out.
        return context == null || user == null ? "" : context.getFilesDir() + "/avatar_" + user.id + ".png";
    }

    /** Signs in on the account server; the user is kept once it answers status 0. */
    public void signIn(final String email, final String password) {
        // Both values are URL-encoded as UTF-8, so characters such as & or = cannot split the
        // form.
        String form = "email=" + HttpUtils.encode(email) + "&password=" + HttpUtils.encode(password);
        http().post(SIGN_IN_URL, form, new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                SignInResponse response = JsonParser.parse(body, SignInResponse.class);
                // Success needs a parsed body, status 0 and a user; a status-0 body without a user
                // is reported as a failure with code 0. The user is kept before listeners are
                // told, so their calls to getUserInfo already see it.
                if (response != null && response.status == 0 && response.user != null) {
                    keepUser(response.user);
                    post(CMD_SIGN_IN, 0, true, new CommandResult(0, 0, response.user));
                } else {
                    // An unparsable body is reported as code -1, like a network failure. Otherwise
                    // the server's status becomes the code and its message the data.
                    int status = response == null ? -1 : response.status;
                    post(CMD_SIGN_IN, status, false, new CommandResult(0, 0, response == null ? null : response.message));
                }
            }

            @Override
            public void onFailure() {
                post(CMD_SIGN_IN, -1, false, new CommandResult(0, 0, null));
            }
        });
    }

    /** Sends the user's new name to the account server and keeps it once it answers status 0. */
    public void updateUserName(final String name) {
        // Id and token are read once, when the call is made; an empty pair is sent when nobody is
        // signed in.
        final String id = getUserId();
        final String token = getToken();
        String form = "id=" + HttpUtils.encode(id) + "&token=" + HttpUtils.encode(token) + "&name=" + HttpUtils.encode(name);
        http().post(UPDATE_URL, form, new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                SignInResponse response = JsonParser.parse(body, SignInResponse.class);
                // Unlike sign-in, every non-zero status is reported as -1.
                if (response != null && response.status == 0) {
                    synchronized (UserCenterManager.this) {
                        // If the user signed out before the answer came, the name is not kept, yet
                        // listeners are still told of success.
                        if (user != null) {
                            user.name = name;
                            // keepUser saves to preferences and posts a login notification.
                            // Re-entering the lock here is allowed because Java monitors are
                            // reentrant.
                            keepUser(user);
                        }
                    }
                    post(CMD_UPDATE_NAME, 0, true, new CommandResult(0, 0, name));
                } else {
                    post(CMD_UPDATE_NAME, -1, false, new CommandResult(0, 0, response == null ? null : response.message));
                }
            }

            @Override
            public void onFailure() {
                post(CMD_UPDATE_NAME, -1, false, new CommandResult(0, 0, null));
            }
        });
    }

    /**
     * Replaces the user, saves it as JSON under the key user once init has run, and posts a login
     * notification.
     */
    private synchronized void keepUser(UserInfo signedIn) {
        user = signedIn;
        if (context != null) {
            prefs().edit().putString("user", new Gson().toJson(signedIn)).apply();
        }
        notifyLogin();
    }

    /** Asks the media server for the cloud photos that go with photo photoId, shown on page. */
    public void requestPhotoList(final int page, final int pos, final String photoId) {
        // Listeners match the answer to its request through page and pos, which travel unchanged
        // in the CommandResult.
        http().get(PHOTO_LIST_URL + HttpUtils.encode(String.valueOf(photoId)), new HttpHelper.Callback() {
            @Override
            public void onSuccess(String body) {
                PhotoListResponse response = JsonParser.parse(body, PhotoListResponse.class);
                // Success means only that the body parsed; the response's own status is not
                // checked here, and the code is always 0.
                post(CMD_PHOTO_LIST, 0, response != null, new CommandResult(page, pos, response));
            }

            @Override
            public void onFailure() {
                post(CMD_PHOTO_LIST, -1, false, new CommandResult(page, pos, null));
            }
        });
    }

    private HttpHelper http() {
        // The HttpHelper is obtained with the context from DisplayInfo, not the one given to init.
        return HttpHelper.getInstance(DisplayInfo.instance.getContext());
    }

    /**
     * Delivers one result to every listener on the main thread: arg1 is code, arg2 is always 0,
     * and data is the CommandResult.
     */
    private void post(final int what, final int code, final boolean success, final CommandResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DataChangeListener listener : listeners) {
                    if (success) {
                        listener.onDataChanged(what, code, 0, result);
                    } else {
                        listener.onDataFailed(what, code, 0, result);
                    }
                }
            }
        });
    }
}
