/*
 * Any tap on the close button calls the college screen's finishThis.
 */
package dji.pilot.college;

import android.view.View;

/** Close button of the college screen. */
class CloseClickListener implements View.OnClickListener {
    private final DJICollegeActivity activity;

    CloseClickListener(DJICollegeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishThis();
    }
}
