/*
 * Restarts the aircraft link when the button of the link-error dialog is pressed.
 */
package dji.pilot.main.activity;

import android.view.View;

import dji.midware.data.manager.P3.DeviceManager;

/** The button of the link-error dialog restarts the link to the aircraft. */
class AoaErrorListener implements View.OnClickListener {
    private final DJIRootActivityLand activity;

    AoaErrorListener(DJIRootActivityLand activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The manager is stopped first, so init and start run on a stopped manager. The
        // application context is passed so that the manager does not hold the screen.
        DeviceManager.getInstance().stop();
        DeviceManager.getInstance().init(activity.getApplicationContext());
        DeviceManager.getInstance().start();
    }
}
