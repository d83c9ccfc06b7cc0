/*
 * Switches the profile pager to the fixed page index given at construction; the pager's scroll
 * callbacks then move the indicator.
 */
package dji.pilot2.mine.activity;

import android.view.View;

/** Shows the page of the tab tapped. */
class TabClickListener implements View.OnClickListener {
    private final ProfileActivity activity;
    private final int index;

    TabClickListener(ProfileActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.contentPager.setCurrentItem(index);
    }
}
