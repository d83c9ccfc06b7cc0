/*
 * ImageView that starts its background animation when attached to a window and stops it when
 * detached. The background is captured once in onFinishInflate, so only a background present at
 * inflation is animated, and one set later is ignored.
 */
package com.dji.videoeditor.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PgbImageView extends ImageView {

    /**
     * Stays null unless onFinishInflate runs; for a null value the instanceof checks are false and
     * nothing is started or stopped.
     */
    private Drawable background = null;

    public PgbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (background instanceof AnimationDrawable) (((AnimationDrawable) background)).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animation is stopped before the superclass detaches the view.
        if (background instanceof AnimationDrawable) (((AnimationDrawable) background)).stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        background = getBackground();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
