/*
 * Turns every fling into a single d-pad key step, so the gallery moves exactly one item however
 * fast the swipe is.
 */
package dji.pilot.publics.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** Gallery that moves one item per fling instead of coasting through several. */
public class DJINoFlingGallery extends Gallery {
    public DJINoFlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX is a rightward swipe that reveals the previous item, so it maps to
        // DPAD_LEFT; zero falls to DPAD_RIGHT. Returning true marks the fling as consumed, so the
        // base gallery's coasting never runs.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
