/*
 * Slides the button down and back with a 500 ms decelerating vertical translation: down() moves it
 * by the offset and up() returns it to zero. Unless setOffset supplies a nonzero value, the offset
 * is worked out the first time down() runs.
 */
package dji.pilot.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import dji.publics.DJIUI.DJIImageButton;

public class DJIMainImageButton extends DJIImageButton {
    private final float pressedScale = 2.0f;
    private final long animDuration = 500;
    private DecelerateInterpolator interpolator = new DecelerateInterpolator();
    private int offset;

    public DJIMainImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void animateOffset(float offset, float scaleX, float scaleY) {
        animate().setDuration(animDuration).setInterpolator(interpolator).translationY(offset);
    }

    /**
     * Zero means "not yet computed", so the first call derives it from the height, e.g. 100 px
     * tall gives (int)(2.0 * 100) = 200 px. Before layout the height is 0, so the offset stays 0
     * and is recomputed on the next call.
     */
    private int getOffset() {
        if (offset == 0) {
            offset = (int) (pressedScale * getHeight());
        }

        return offset;
    }

    public void down() {
        animateOffset(getOffset(), 0.8f, 0.8f);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void up() {
        animateOffset(0, 1.0f, 1.0f);
    }
}
