package dji.pilot.fpv.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dji.pilot.R;
import dji.pilot.ResourceTable;
import dji.publics.DJIUI.DJILinearLayout;

/**
 * Linear layout whose content is clipped to rounded corners.
 */
public class DJIRoundLinearLayout extends DJILinearLayout {

    private Paint mPaint = null;
    private Path path = null;
    private int cornerRadius = 0;

    /**
     * Default Constructor
     *
     * @param context context of the round layout in android activity.
     * @param attrs UI attributes of the round layout.
     */
    public DJIRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the attribute is read, because it sets the fallback radius used when the
        // attribute is absent.
        initPaint();
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceTable.Styleable.RoundView);
        // attribute 0 of RoundView is the corner radius
        cornerRadius = a.getDimensionPixelSize(0, cornerRadius) - 2;
        a.recycle();
    }

    private void initPaint() {
        if (!isInEditMode()) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setColor(0xfeffffff);

            // Software layer, because canvas.clipPath is not supported with hardware acceleration
            // on older Android versions.
            setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);

            // A ViewGroup with no background skips draw() by default, so draw() would never be
            // called without this.
            setWillNotDraw(false);

            cornerRadius = getResources().getDimensionPixelSize(R.dimen.gen_corner_radius);
        }
    }

    private void initPath() {
        path = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // Created once and reused. It is reset on every draw so the rectangle follows the current
        // size.
        if (path == null) {
            initPath();
        }

        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius,
                Path.Direction.CW);
        // Clips before super.draw so the background and all children are cut to the rounded shape.
        canvas.clipPath(path);
        super.draw(canvas);
    }
}
