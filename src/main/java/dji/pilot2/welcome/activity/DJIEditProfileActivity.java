/*
 * Shows the current user name for editing and, on save, sends the trimmed name to the user center.
 * The screen stays open until the listener hears the outcome. The listener is registered in
 * onCreate and removed in onDestroy, so results reach only a live screen. The save button is
 * disabled while a request is out, and the listener enables it again on failure.
 */
package dji.pilot2.welcome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.manager.UserCenterManager;
import dji.pilot2.DJIActivityNoFullScreen;

/** Edits the signed-in user's name; it is sent to the account server and kept once it agrees. */
public class DJIEditProfileActivity extends DJIActivityNoFullScreen {
    EditText nameEdit;
    TextView tipView;
    View saveButton;
    /**
     * Created with the activity, so the same instance is added in onCreate and removed in
     * onDestroy.
     */
    private final EditProfileListener listener = new EditProfileListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_edit_profile);
        nameEdit = (EditText) findViewById(R.id.edit_profile_name);
        tipView = (TextView) findViewById(R.id.edit_profile_tip);
        saveButton = findViewById(R.id.edit_profile_save_button);
        nameEdit.setText(UserCenterManager.getInstance().getUserName());
        UserCenterManager.getInstance().addListener(listener);
    }

    @Override
    protected void onDestroy() {
        UserCenterManager.getInstance().removeListener(listener);
        super.onDestroy();
    }

    public void onClickHandler(View v) {
        switch (v.getId()) {
        case R.id.edit_profile_back_button:
            finish();
            break;
        case R.id.edit_profile_save_button:
            // The name is trimmed first, so one made only of spaces counts as empty, and "  Ann "
            // is sent as "Ann".
            String name = nameEdit.getText().toString().trim();
            if (name.length() == 0) {
                tipView.setText(R.string.v2_edit_profile_name_empty);
            } else {
                // Any earlier tip is cleared, and the button is disabled so a second tap cannot
                // send again before the answer arrives.
                tipView.setText("");
                saveButton.setEnabled(false);
                UserCenterManager.getInstance().updateUserName(name);
            }
            break;
        default:
            break;
        }
    }
}
