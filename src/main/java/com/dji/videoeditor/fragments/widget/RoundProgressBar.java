/*
 * Draws a grey ring with an arc on top whose sweep follows the progress, and the percentage in the
 * middle. Setters may be called from any thread because they redraw through postInvalidate.
 */
package com.dji.videoeditor.fragments.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0..100) and shows it as a percentage. */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progressColor = Color.WHITE;
    /**
     * Always kept between 0 and 100 by setProgress.
     */
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircleProgressColor(int color) {
        progressColor = color;
        postInvalidate();
    }

    public void setProgress(int progress) {
        // Example: 150 is drawn as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side but never thinner than 2 px: a 100 x 60 view
        // gives 6, a 10 x 10 view gives 2.
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 10f);
        // Insetting the oval by the stroke keeps the thick line inside the view bounds.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.argb(127, 127, 127, 127));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise; for example, 25 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so (height - ascent - descent) / 2 puts the text's vertical middle
        // at the view centre.
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
