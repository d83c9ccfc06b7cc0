/*
 * Stores the reminder time given at construction when the user puts off the upgrade.
 */
package dji.pilot.main.activity;

import android.view.View;

import dji.pilot.publics.control.UpgradeRecord;

/** "Later" on the upgrade reminder: records when it was put off. */
class NetUpgradeLeftListener implements View.OnClickListener {
    private final long time;

    NetUpgradeLeftListener(DJIRootActivityLand activity, long time) {
        this.time = time;
    }

    @Override
    public void onClick(View v) {
        // The stored time is the one passed in, not the moment of the click.
        UpgradeRecord.netUpgradeTime = time;
    }
}
