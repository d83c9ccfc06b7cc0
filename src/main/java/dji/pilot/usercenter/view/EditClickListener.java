/*
 * Relays a tap to DJIAccountInfoView.showProfileDialog, so any view can open the profile dialog.
 */
package dji.pilot.usercenter.view;

import android.view.View;

/** Opens the profile of DJIAccountInfoView. */
class EditClickListener implements View.OnClickListener {
    private final DJIAccountInfoView view;

    EditClickListener(DJIAccountInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showProfileDialog();
    }
}
