/*
 * A layout that stacks a SquareImageView and a centred number label. Both fill the parent, and the
 * label is added second so it draws over the image. getBgBitmap and setBgBitmap pass through to
 * the image view, and setNumberText changes the label text.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SquareLayout extends RelativeLayout {
	/**
	 * Public so callers can reach the image view directly as well as through the pass-through
	 * methods.
	 */
	public SquareImageView imageView;
	private TextView numberText;

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public SquareLayout(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
	    imageView = new SquareImageView(context);
		RelativeLayout.LayoutParams imageLayoutParams = 
	            new RelativeLayout.LayoutParams(
	                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The image view is added first, so the number label added below draws on top of it.
        addView(imageView, imageLayoutParams);

        numberText = new TextView(context);
        // The size is in pixels.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleSize(context, 40, 640));
        // Gravity CENTER together with MATCH_PARENT params centres the number over the whole
        // square.
        numberText.setGravity(Gravity.CENTER);
    	RelativeLayout.LayoutParams textLayoutParams = 
                new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(numberText, textLayoutParams);

		// The label starts empty until setNumberText is called.
		this.numberText.setText("");
	}
	
	public Bitmap getBgBitmap() {
		// initViews runs in every constructor, so after construction this check only matters if
		// the field is later cleared.
		if (null != imageView) {
			return imageView.getBgBitmap();
		}
		return null;
	}
	
	public void setBgBitmap(Bitmap bgBitmap, int color, float borderWidth) {
		if (null != imageView) {
			imageView.setBgBitmap(bgBitmap, color, borderWidth);
		}
	}

	public void setNumberText(String number) {
		if (null != numberText) {
			// ""+number turns a null argument into the text "null" rather than clearing the label.
			this.numberText.setText(""+number);
		}
	}
}
