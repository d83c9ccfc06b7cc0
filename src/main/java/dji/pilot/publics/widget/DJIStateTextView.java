/*
 * Text view from the project's UI library that halves its alpha while pressed or disabled and
 * returns to full opacity otherwise.
 */
package dji.pilot.publics.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.publics.DJIUI.DJITextView;

/** Text that dims while pressed or disabled, so a tap shows. */
public class DJIStateTextView extends DJITextView {

    public DJIStateTextView(Context context) {
        super(context);
    }

    public DJIStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs after the base has updated the state; for example, a disabled view stays at 0.5
        // even when it is not pressed.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
