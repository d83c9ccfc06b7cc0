package dji.publics.widget.djiviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager with a page transition effect. */
public class DJIViewPager extends ViewPager {
    private TransitionEffect effect = TransitionEffect.Standard;

    public DJIViewPager(Context context) {
        super(context);
    }

    public DJIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }
}
