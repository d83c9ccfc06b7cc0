/*
 * ViewPager that can ignore touch entirely. With paging off it neither intercepts nor handles
 * touches, so children still receive them and setCurrentItem is the only way to change page.
 */
package dji.pilot.support;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager whose swiping can be turned off; its page then changes only from code. */
public class DJINonViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public DJINonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture to children, and the short-circuit skips the base so
        // it never starts tracking a drag.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // false reports the event as unhandled, so no swipe can start even if a touch reaches the
        // pager.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
