/*
 * Makes the image view square: after the normal ImageView measure, the measured width is reused as
 * the height, and the height the superclass worked out is dropped. A view measured 240 wide ends
 * up 240 by 240, whatever height its parent offered.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredWidth();

        setMeasuredDimension(measuredWidth, measuredHeight);

    }
}
