/*
 * Layout that dismisses an attached popup window when the back key is released or a touch lands
 * outside it. Back presses are tracked through the key dispatcher state, so a release closes the
 * popup only when its unrepeated down was tracked here and the release is not canceled. With no
 * popup attached these events are still consumed, but nothing is dismissed.
 */
package dji.pilot.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import dji.publics.DJIUI.DJILinearLayout;

public class DJIKeyLinearLayout extends DJILinearLayout {
	private PopupWindow popupWindow = null;

	public DJIKeyLinearLayout(Context context) {
		super(context);
	}

	public DJIKeyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DJIKeyLinearLayout(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void dismissPopup() {
		if (this.popupWindow != null)
			this.popupWindow.dismiss();
	}

	public void attachPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	/**
	 * Consuming the first down and starting tracking is what lets isTracking accept the matching
	 * up. Repeated downs, and untracked or canceled ups, go to the superclass.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (getKeyDispatcherState() == null) {
				return super.dispatchKeyEvent(event);
			}

			if ((event.getAction() == KeyEvent.ACTION_DOWN)
					&& (event.getRepeatCount() == 0)) {
				KeyEvent.DispatcherState downDispatcherState = getKeyDispatcherState();
				if (downDispatcherState != null) {
					downDispatcherState.startTracking(event, this);
				}
				return true;
			}

			if (event.getAction() == KeyEvent.ACTION_UP) {
				KeyEvent.DispatcherState upDispatcherState = getKeyDispatcherState();
				if ((upDispatcherState != null) && (upDispatcherState.isTracking(event))
						&& (!event.isCanceled())) {
					dismissPopup();
					return true;
				}
			}

			return super.dispatchKeyEvent(event);
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * A down outside the view bounds, or an ACTION_OUTSIDE event, dismisses the popup and consumes
	 * the event; x equal to getWidth() already counts as outside.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		if ((event.getAction() == MotionEvent.ACTION_DOWN)
				&& ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
			dismissPopup();
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			dismissPopup();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
