/*
 * Draws a horizontal progress bar with a maximum of 100. When the new flag is set, it adds a red
 * dot whose diameter is the bar's height, placed in the top right corner.
 */
package dji.pilot.usercenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The upload bar of a shared video in the album: shown during an upload stage with its progress;
 * a dot in its corner marks a result the user has not looked at yet.
 */
public class DJIShareProgressBar extends ProgressBar {
    private final Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This flag controls whether onDraw draws the dot.
     */
    private boolean newFlag = false;

    public DJIShareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        newPaint.setColor(0xFFD9413A);
    }

    public void setNewFlag(boolean isNew) {
        newFlag = isNew;
        // The call to invalidate forces a redraw, so the dot appears or disappears at once.
        invalidate();
    }

    /** status and subStatus of the share record; status 0 (not shared) hides the bar. */
    public void setUploadStage(int status, int subStatus) {
        // Any status other than 0 shows the bar.
        setVisibility(status == 0 ? GONE : VISIBLE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first so that the dot ends up on top of it.
        super.onDraw(canvas);
        if (newFlag) {
            float radius = getHeight() / 2f;
            // The dot's centre sits one radius in from the right edge and down from the top, so it
            // touches both. For example, a bar 100 by 8 gives a centre at (96, 4) with radius 4.
            canvas.drawCircle(getWidth() - radius, radius, radius, newPaint);
        }
    }
}
