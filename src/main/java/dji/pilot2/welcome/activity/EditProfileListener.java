/*
 * Reacts only to the user center's name-update command and ignores all other data events.
 */
package dji.pilot2.welcome.activity;

import dji.pilot.R;
import dji.pilot.usercenter.command.CommandResult;
import dji.pilot.usercenter.listener.DataChangeListener;
import dji.pilot.usercenter.manager.UserCenterManager;

/** Closes the edit screen once the new name is kept, or says why it was not. */
class EditProfileListener implements DataChangeListener {
    private final DJIEditProfileActivity activity;

    EditProfileListener(DJIEditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged(int what, int arg1, int arg2, Object data) {
        if (what == UserCenterManager.CMD_UPDATE_NAME) {
            // Success closes the screen without further checks; arg1, arg2 and data are not read.
            activity.finish();
        }
    }

    @Override
    public void onDataFailed(int what, int arg1, int arg2, Object data) {
        if (what == UserCenterManager.CMD_UPDATE_NAME) {
            // The button is enabled again so the user can retry.
            activity.saveButton.setEnabled(true);
            // The data of a CommandResult is shown as the reason; any other data, or none, falls
            // back to the generic failure text.
            Object message = data instanceof CommandResult ? ((CommandResult) data).data : null;
            if (message != null) {
                activity.tipView.setText(message.toString());
            } else {
                activity.tipView.setText(R.string.v2_edit_profile_failed);
            }
        }
    }
}
