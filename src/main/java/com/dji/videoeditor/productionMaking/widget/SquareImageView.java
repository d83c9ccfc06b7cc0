/*
 * An image view that draws its own content instead of the ImageView drawable, because onDraw never
 * calls super. It fills the view white when a background bitmap is set and transparent when none
 * is. It then multiplies the bitmap onto that fill inside a square as wide as the view, and draws
 * an optional border of a given color and width around the whole view. setBgBitmap stores all
 * three values and posts a redraw. Each constructor switches the view to a software layer.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

class SquareImageView extends ImageView {

	/**
	 * MULTIPLY combines the bitmap with the white fill drawn just before it.
	 */
	protected PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
	private float borderWidth = 0.0f;
	private int bgColor;
	private Bitmap bgBitmap;
	final SquareImageView selfView = this;
	public boolean enabled = true;

	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	protected Rect drawRect;
	protected Rect borderRect;

	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		drawRect = new Rect();
		borderRect = new Rect();
		setLayerTypeCompat();
	}

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		drawRect = new Rect();
		borderRect = new Rect();
		setLayerTypeCompat();
	}

	public SquareImageView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		drawRect = new Rect();
		borderRect = new Rect();
		setLayerTypeCompat();
	}


	/**
	 * setLayerType exists from API 11 onward, so it is only called there. Any exception is printed
	 * and construction continues.
	 */
	void setLayerTypeCompat(){
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
		catch(Exception e){

			e.printStackTrace();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
	}
	
	public Bitmap getBgBitmap() {
		return bgBitmap;
	}

	/**
	 * color is used only for the border. borderWidth 0 or less draws no border; a null bitmap
	 * leaves a transparent fill.
	 */
	public void setBgBitmap(Bitmap bgBitmap, int color, float borderWidth) {
		this.bgBitmap = bgBitmap;
		this.borderWidth = borderWidth;
		this.bgColor = color;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.save();
        canvas.setDrawFilter(drawFilter);
        if (null != bgBitmap) {
			paint.setColor(Color.parseColor("#ffffffff"));//设为白色背景
		}else {
			paint.setColor(Color.parseColor("#00000000"));//设为透明背景
		}

        paint.setStyle(Paint.Style.FILL);
        drawRect.set(0, 0, getWidth(), getHeight());
		canvas.drawRect(drawRect, paint);

		// A square with side getWidth anchored top-left. In a 100×150 view the bitmap fills the
		// top 100×100 area; in a view wider than it is tall, the bottom part falls outside the
		// canvas.
		drawRect.set(0, 0, getWidth(), getWidth());
        if (null != bgBitmap) {
        	
        	paint.setXfermode(xfermode);
        	paint.setStyle(Paint.Style.STROKE);
        	
        	// A null source rect scales the whole bitmap into drawRect.
        	canvas.drawBitmap(bgBitmap, null, drawRect, paint);
        	
        	// Cleared because the paint is reused, and the next onDraw background fill must not be
        	// multiplied.
        	paint.setXfermode(null); 
		}

        //画边框

        if (borderWidth > 0) {
        	// The stroke is centred on the view edges, so about half of borderWidth falls outside
        	// the view's bounds.
        	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    		borderPaint.setStyle(Paint.Style.STROKE);
    		borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    		
    		borderPaint.setColor(bgColor);
    		borderPaint.setStrokeWidth(borderWidth);
    		borderPaint.setAntiAlias(true);
    		borderRect.set(0, 0, getWidth(), getHeight());
    		canvas.drawRect(borderRect, borderPaint); 
		}


		canvas.restore();
	}
	
}
