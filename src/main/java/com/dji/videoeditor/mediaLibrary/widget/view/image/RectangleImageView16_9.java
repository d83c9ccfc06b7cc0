/*
 * Keeps a 16:9 image box: the width comes from the normal ImageView measure, and the height is
 * recomputed from it, ignoring the height spec. Integer division rounds down, so width 320 gives
 * 180 and width 100 gives 56.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectangleImageView16_9 extends ImageView {
    public RectangleImageView16_9(Context context) {
        super(context);
    }

    public RectangleImageView16_9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView16_9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth * 9 / 16);
    }
}
