/*
 * Records the pressed segment view on ACTION_DOWN for GestureListener, and feeds every event to
 * the strip's gestureDetector.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.view.MotionEvent;
import android.view.View;

/** Notes the touched segment and hands the touch to the long-press detector; taps still click. */
class SegmentTouchListener implements View.OnTouchListener {
    private final HorizonalSegmentView view;

    SegmentTouchListener(HorizonalSegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.dragTargetView = v;
        }
        view.gestureDetector.onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the view's own click handling still sees
        // it.
        return false;
    }
}
