/*
 * Image view whose touch handling is passed straight to its superclass.
 */
package dji.pilot.usercenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import dji.publics.DJIUI.DJIImageView;

public class DJIPreviewImageView extends DJIImageView {
	public DJIPreviewImageView(Context context) {
		this(context, null);
	}

	public DJIPreviewImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
