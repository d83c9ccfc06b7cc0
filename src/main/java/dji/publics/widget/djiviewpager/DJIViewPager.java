/*
 * Two constructors let the pager be built in code or from layout XML. The effect setter keeps no
 * state, so calling it any number of times changes nothing.
 */
package dji.publics.widget.djiviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that takes a page transition effect. */
public class DJIViewPager extends ViewPager {
    public DJIViewPager(Context context) {
        super(context);
    }

    public DJIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The effect is not drawn: pages change as in a plain ViewPager. */
    public void setTransitionEffect(TransitionEffect effect) {
    }
}
