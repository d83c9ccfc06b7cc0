/*
 * Gives an ImageButton show and go helpers; go uses GONE, so the button also gives up its space in
 * the layout. The constructors pass straight through, so the button can be built in code or from
 * layout XML.
 */
package dji.publics.DJIUI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** ImageButton that can be shown or removed from the layout with one call. */
public class DJIImageButton extends ImageButton {
    public DJIImageButton(Context context) {
        super(context);
    }

    public DJIImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void go() {
        setVisibility(GONE);
    }
}
