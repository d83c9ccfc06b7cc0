/*
 * Parses the cloud's answer as JSON and shows its message in a long toast when status is missing
 * or not 0, unless the activity is finishing.
 */
package dji.pilot2.share.activity;

import android.widget.Toast;

import com.dji.frame.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** The cloud's video settings for the user: a refusal (status other than 0) is shown. */
class CloudConfigCallback implements HttpHelper.Callback {
    private final DJIVideoUploadActivity activity;

    CloudConfigCallback(DJIVideoUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String body) {
        try {
            JSONObject config = new JSONObject(body);
            if (config.optInt("status", -1) != 0 && !activity.isFinishing()) {
                Toast.makeText(activity, config.optString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A body that is not JSON is handled like a failed request, which shows nothing.
            onFailure();
        }
    }

    @Override
    public void onFailure() {
    }
}
