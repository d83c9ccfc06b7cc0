/*
 * Gives a RelativeLayout show and go helpers; go uses GONE, so the layout and everything inside it
 * drop out of the parent's layout. The constructors pass straight through, so it can be built in
 * code or from XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** RelativeLayout that can be shown or removed from the layout with one call. */
public class DJIRelativeLayout extends RelativeLayout {
    public DJIRelativeLayout(Context context) {
        super(context);
    }

    public DJIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
