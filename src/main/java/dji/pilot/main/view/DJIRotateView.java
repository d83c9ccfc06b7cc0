package dji.pilot.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import dji.pilot.main.motion.RotationHelper;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.graphics.TransformMatrix;

/**
 * Layout drawn tilted by the orientation that RotationHelper reports.
 */
public class DJIRotateView extends DJIRelativeLayout {
    private TransformMatrix transform = new TransformMatrix();
    private RotationHelper rotationHelper = new RotationHelper(this);

    public DJIRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layouts skip onDraw by default. Without this the transform would never be applied.
        setWillNotDraw(false);
    }

    public void onDestroy() {
        rotationHelper.destroy();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        transform.reset();
        int[] xy = new int[2];
        getLocationInWindow(xy);
        // rotate around the view's center in window coordinates
        transform.translate(xy[0] + getWidth() / 2, xy[1] + getHeight() / 2);
        // Only the second orientation value is used, passed as the middle rotate argument; the
        // other two are fixed at 0.
        transform.rotate(0.0F, rotationHelper.getOrientation()[1], 0.0F);
        canvas.concat(transform.getMatrix());

        super.onDraw(canvas);
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
