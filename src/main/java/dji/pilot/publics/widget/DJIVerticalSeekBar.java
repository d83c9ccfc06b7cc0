/*
 * Shows a SeekBar vertically by swapping width and height in the measure and size callbacks and
 * rotating the canvas by -90 degrees before the stock drawing runs. Touches are mapped from the Y
 * coordinate, so the top edge means max and the bottom edge means zero.
 */
package dji.pilot.publics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public  class DJIVerticalSeekBar extends SeekBar {

	public DJIVerticalSeekBar(Context context) {
		super(context);
	}

	public DJIVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DJIVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas c) {
		// The rotation moves the content above the view, so shifting by the view height brings the
		// turned track back inside its bounds.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
			// Measures with the specs swapped, then swaps the measured result back so the base
			// class lays out a horizontal bar.
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Passes swapped sizes so the base class sizes its track for the rotated orientation.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	public boolean onTouchEvent(MotionEvent event) {
		 
			if (!isEnabled()) {
				return false;
			}
			int progress = 0;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// For example, max 100, height 200 and a touch at y 50 give 100 - 25 = 75. Y
				// values outside the view fall outside 0..max before setProgress receives them.
				progress = getMax() - (int)(getMax() * event.getY() / getHeight());
				setProgress(progress);
				// Re-runs the swapped size callback with the current size so the base class
				// recomputes its drawables for the new progress.
				onSizeChanged(getWidth(),
						getHeight(), 0, 0);
				break;
			}
		 
		return true;
	}
}
