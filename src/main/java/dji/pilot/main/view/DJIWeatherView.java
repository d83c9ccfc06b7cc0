package dji.pilot.main.view;

import android.content.Context;
import android.util.AttributeSet;

import dji.publics.DJIUI.DJILinearLayout;

/**
 * A DJILinearLayout with the three standard view constructors, each passed straight to the
 * superclass, so it can be built in code or inflated from XML, with or without a style.
 */
public class DJIWeatherView extends DJILinearLayout {
    public DJIWeatherView(Context context) {
        super(context);
    }

    public DJIWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIWeatherView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }
}
