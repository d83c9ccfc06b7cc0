/*
 * Draws its image as a circle cut from a scaled bitmap. updateMatrix recomputes the bitmap, a
 * scale-and-centre matrix, and the circle's centre and radius whenever the image or the view size
 * changes. onDraw uses that state in place of the normal image drawing. The drawable must be a
 * BitmapDrawable, because updateMatrix casts it.
 */
package dji.pilot.usercenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import dji.publics.DJIUI.DJIImageView;

public class DJICircleView extends DJIImageView {
	private Paint paint = null;
	private Matrix matrix = null;
	private Bitmap sourceBitmap = null;
	private PorterDuffXfermode xfermode = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private int centerX = 0;
	private int centerY = 0;
	private float radius = 0.0f;

	public DJICircleView(Context context) {
		super(context);
		initPaint();
	}

	public DJICircleView(Context context, AttributeSet attr) {
		super(context, attr);
		initPaint();
	}

	private void initPaint() {
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
		this.xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Scales the image to cover the view. A drawable relatively wider than the view is fit to the
	 * height and centred horizontally; otherwise it is fit to the width and centred vertically, so
	 * the offset on the overflowing axis is zero or negative. A 50x50 drawable in a 100x100 view
	 * takes the second branch (5000 is not greater than 5000), giving scale 2, offsets 0 and
	 * radius 50. A null drawable leaves the earlier state unchanged.
	 */
	private void updateMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			this.sourceBitmap = ((BitmapDrawable) drawable).getBitmap();
			if (this.matrix == null) {
				this.matrix = new Matrix();
			}
			this.matrix.reset();
			int drawableWidth = drawable.getIntrinsicWidth();
			int drawableHeight = drawable.getIntrinsicHeight();
			int width = getWidth();
			int height = getHeight();
			float scale;
			float dx;
			float dy;
			if (drawableWidth * height > width * drawableHeight) {
				scale = (float) height / drawableHeight;
				this.radius = (Math.min(width, height) * 0.5f);
				dx = (width - drawableWidth * scale) * 0.5f;
				dy = 0.0f;
			} else {
				scale = (float) width / drawableWidth;
				dx = 0.0f;
				dy = (height - drawableHeight * scale) * 0.5f;
				this.radius = (Math.min(width, height) * 0.5f);
			}
			this.offsetX = (int) (dx + 0.5f);
			this.offsetY = (int) (dy + 0.5f);
			this.centerX = (width / 2);
			this.centerY = (height / 2);
			this.matrix.setScale(scale, scale);
			this.matrix.postTranslate(this.offsetX, this.offsetY);
		}
	}

	/**
	 * Draws the circle with no transfer mode, then the bitmap in SRC_IN mode, which keeps bitmap
	 * pixels only where the destination already has alpha. super.onDraw is not called, so nothing
	 * appears until updateMatrix has set a bitmap.
	 */
	protected void onDraw(Canvas canvas) {
		if ((this.matrix != null) && (this.sourceBitmap != null)) {
			this.paint.setXfermode(null);
			canvas.drawCircle(this.centerX, this.centerY, this.radius,
					this.paint);
			this.paint.setXfermode(this.xfermode);
			canvas.drawBitmap(this.sourceBitmap, this.matrix, this.paint);
		}
	}

	/**
	 * Recomputes with the new size, since the image setters may have run while width and height
	 * were still 0.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		updateMatrix();
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateMatrix();
	}

	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateMatrix();
	}
}
