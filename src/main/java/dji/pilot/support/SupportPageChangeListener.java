/*
 * Passes each page the pager settles on to DJISupportActivity.selectTab with the same index, so
 * page n selects tab n.
 */
package dji.pilot.support;

import android.support.v4.view.ViewPager;

/** Keeps the selected tab in step with the pager's page. */
class SupportPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final DJISupportActivity activity;

    SupportPageChangeListener(DJISupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
