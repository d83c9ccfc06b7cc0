/*
 * Image view from the project's UI library that halves its alpha while pressed or disabled and
 * returns to full opacity otherwise.
 */
package dji.pilot.publics.widget;

import android.content.Context;
import android.util.AttributeSet;

import dji.publics.DJIUI.DJIImageView;

/** Image button that dims while pressed or disabled, so a tap shows. */
public class DJIStateImageView extends DJIImageView {

    public DJIStateImageView(Context context) {
        super(context);
    }

    public DJIStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJIStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on every drawable-state change, after the base has updated, so alpha tracks press
        // and enable changes: pressed and enabled gives 0.5, released and enabled gives 1.
        setAlpha(isPressed() || !isEnabled() ? 0.5f : 1f);
    }
}
