package dji.pilot.usercenter.manager;

import android.content.Context;

/** The signed-in user of the app. */
public class UserCenterManager {
    private static final UserCenterManager instance = new UserCenterManager();
    private Context context;

    public static UserCenterManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
