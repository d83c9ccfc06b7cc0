/*
 * ScrollView that gives up a touch move in onTouchEvent when the horizontal distance from the down
 * point exceeds the vertical one. Interception is left to ScrollView.
 */
package dji.pilot.college.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DJINonHScrollView extends ScrollView {

	public DJINonHScrollView(Context context) {
		super(context);
	}

	public DJINonHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DJINonHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float downX = 0;
	private float downY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = ev.getX();
			downY = ev.getY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final float curX = ev.getX();
			final float curY = ev.getY();
			// Down at (100,100) and a move to (160,120) gives dx 60 > dy 20, so false is returned
			// and ScrollView does not scroll for that move. A tie goes to ScrollView.
			if (Math.abs(curX - downX) > Math.abs(curY - downY)) {
				return false;
			}
			break;
		}
		}
		return super.onTouchEvent(ev);
	}
}
