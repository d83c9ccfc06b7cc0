/*
 * Tilts the layout's content about its center on each draw, using only the second value of
 * RotationHelper's orientation. The host forwards onResume, onPause and onDestroy to resume, pause
 * and destroy the helper.
 */
package dji.pilot.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import dji.pilot.main.motion.RotationHelper;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.graphics.TransformMatrix;

public class DJIRotateView extends DJIRelativeLayout {
    private TransformMatrix transform = new TransformMatrix();
    private RotationHelper rotationHelper = new RotationHelper(this);

    public DJIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and without this line the rotation would never be
        // applied.
        setWillNotDraw(false);
    }

    public void onDestroy() {
        rotationHelper.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        transform.reset();
        // rotate around the view's center; the canvas is already in the view's own coordinates
        transform.translate(getWidth() / 2, getHeight() / 2);
        // Only the middle rotation component is nonzero, so the tilt follows the helper's second
        // orientation value alone.
        transform.rotate(0.0F, rotationHelper.getOrientation()[1], 0.0F);
        transform.translate(-getWidth() / 2, -getHeight() / 2);
        canvas.concat(transform.getMatrix());

        super.onDraw(canvas);
    }

    public void onPause() {
        rotationHelper.pause();
    }

    public void onResume() {
        rotationHelper.resume();
    }
}
