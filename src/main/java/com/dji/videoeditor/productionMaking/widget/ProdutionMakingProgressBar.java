/*
 * A custom-drawn progress bar. It fills its whole area dark gray, then draws a white bar from the
 * left edge whose width is viewWidth × progress ÷ duration. setCurrentDuration stores both values
 * and invalidates. onDraw reads viewWidth from getWidth before sizing the bar, so
 * getCurrentProgress returns the bar width in pixels as of the last draw, and 0 before the first
 * one.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dji.videoeditor.videoCut.CutPoint;

//进度条，用代码绘制
public class ProdutionMakingProgressBar extends View
{
    public float progress;
    public float duration;

    private float viewWidth;
    CutPoint cutPoint = null;

    public ProdutionMakingProgressBar(Context context)
    {
        super(context);
    }

    public ProdutionMakingProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ProdutionMakingProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    private int getCurrentPosition() {
        // For example, width 300, progress 5000 and duration 20000 give 75 px. With duration 0 the
        // float division gives Infinity, which the int cast turns into Integer.MAX_VALUE, or NaN
        // for 0/0, which becomes 0.
        return (int)(this.viewWidth * progress / this.duration);
    }

    public void changeCutPoint(CutPoint cutPoint)
    {
        this.cutPoint = cutPoint;

        invalidate();
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

    public long getCurrentProgress()
    {
        return getCurrentPosition();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        Paint paint = new Paint();
        Rect videoRect = new Rect(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#2a2a2a"));
        canvas.drawRect(videoRect, paint);


        // viewWidth is 0 until this first draw, so getCurrentPosition depends on onDraw having run
        // at least once.
        viewWidth = getWidth();
        int progressWidth = getCurrentPosition();
        paint.setColor(Color.WHITE);
        videoRect.set(0, 0, progressWidth, getHeight());
        canvas.drawRect(videoRect, paint);

    }

    /**
     * Only the ratio of the two values matters, so any shared unit works.
     */
    public void setCurrentDuration(long progress, long duration)
    {
        this.progress = progress;
        this.duration = duration;
        invalidate();
    }
}
