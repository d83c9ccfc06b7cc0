/*
 * HTTP callback for the user's level request. It parses the body, caches the level under userKey
 * in UserLevelManager, and fills the profile's level text, experience text and progress bar.
 */
package dji.pilot2.mine.activity;

import com.dji.core.utils.JsonParser;
import com.dji.frame.util.HttpHelper;

import dji.pilot2.mine.jsonbean.UserLevelJsonBean;
import dji.pilot2.mine.manager.UserLevelManager;

/** Keeps the level the cloud answers for the user (by user key) and shows it. */
class ProfileInfoCallback implements HttpHelper.Callback {
    private final ProfileActivity activity;
    private final String userKey;

    ProfileInfoCallback(ProfileActivity activity, String userKey) {
        this.activity = activity;
        this.userKey = userKey;
    }

    @Override
    public void onSuccess(String body) {
        UserLevelJsonBean answer = JsonParser.parse(body, UserLevelJsonBean.class);
        // An unreadable body, a non-zero status or missing data leaves the views as they were,
        // just as onFailure does.
        if (answer == null || answer.status != 0 || answer.data == null) {
            return;
        }
        UserLevelJsonBean.LevelInfo levelInfo = answer.data;
        UserLevelManager.getInstance().putLevelInfo(userKey, levelInfo);
        activity.levelView.setText("LV" + levelInfo.level);
        activity.expView.setText(levelInfo.exp + "/" + levelInfo.nextexp);
        // The max is set before the progress so the bar scales to this level: exp 30 of a nextexp
        // of 120 fills a quarter of it.
        activity.levelBar.setMax(levelInfo.nextexp);
        activity.levelBar.setProgress(levelInfo.exp);
    }

    @Override
    public void onFailure() {
    }
}
