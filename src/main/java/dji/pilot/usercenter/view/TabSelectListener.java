/*
 * Callback used by DJITabView when a tab becomes selected.
 */
package dji.pilot.usercenter.view;

/** Told when a tab of a DJITabView is selected. */
public interface TabSelectListener {
    void onTabSelected(int index);
}
