/*
 * When the user chooses to connect, records both upgrade answers with the constructor's time, then
 * opens the system's wireless settings from the home screen.
 */
package dji.pilot.main.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import dji.pilot.publics.control.UpgradeRecord;

/** "Connect" on the upgrade reminder: records the choice and opens the network settings. */
class NetUpgradeRightListener implements View.OnClickListener {
    private final DJIRootActivityLand activity;
    private final long time;

    NetUpgradeRightListener(DJIRootActivityLand activity, long time) {
        this.activity = activity;
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // Both records are written before the settings screen opens, and both get the same time.
        UpgradeRecord.netUpgradeTime = time;
        UpgradeRecord.upgradeTime = time;
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
