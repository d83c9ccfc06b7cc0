/*
 * Gives a LinearLayout show and go helpers; go uses GONE, so the layout and all its children drop
 * out of the parent's layout. The constructors pass straight through for use in code or XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout that can be shown or removed from the layout with one call. */
public class DJILinearLayout extends LinearLayout {
    public DJILinearLayout(Context context) {
        super(context);
    }

    public DJILinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJILinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
