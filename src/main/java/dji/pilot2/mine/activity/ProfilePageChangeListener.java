/*
 * Keeps ProfileActivity's tab indicator in step with the pager while a swipe is under way, and
 * records the page last selected.
 */
package dji.pilot2.mine.activity;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

/** Moves the tab indicator under the page shown. */
class ProfilePageChangeListener implements ViewPager.OnPageChangeListener {
    private final ProfileActivity activity;

    ProfilePageChangeListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Skipped until the indicator's width is known and its view exists.
        if (activity.indicatorWidth > 0 && activity.tabIndicator != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) activity.tabIndicator.getLayoutParams();
            // Slides smoothly with the swipe: halfway from page 0 to page 1 with a width of 200
            // gives a margin of (0 + 0.5) * 200 = 100.
            lp.leftMargin = (int) ((position + positionOffset) * activity.indicatorWidth);
            activity.tabIndicator.setLayoutParams(lp);
        }
    }

    @Override
    public void onPageSelected(int position) {
        activity.lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
