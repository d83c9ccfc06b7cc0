/*
 * Tab-bar callback that passes the selected index to DJIUsercenterActivity's FragmentSwitcher,
 * which ignores the current index and out-of-range ones.
 */
package dji.pilot.usercenter.activity;

import dji.pilot.usercenter.view.TabSelectListener;

/** Shows the fragment of the tab selected. */
class TabSelectHandler implements TabSelectListener {
    private final DJIUsercenterActivity activity;

    TabSelectHandler(DJIUsercenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int index) {
        activity.fragmentSwitcher.switchTo(index);
    }
}
