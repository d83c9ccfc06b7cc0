/*
 * Finishes the drag of a cell of the HScrollView. It turns the finger's x into a content position,
 * finds the cell there and asks the adapter to move the dragged segment from index to that cell,
 * then reloads all segments.
 */
package com.dji.videoeditor.videoCut;

import android.view.MotionEvent;

/**
 * The drop of a picked-up cell (posted on TaskBus): its segment moves to the cell under the
 * finger and the strip is laid out again.
 */
class TouchEventTask implements Runnable {
    private final HScrollView view;
    private final float x;
    private final int index;

    TouchEventTask(HScrollView view, MotionEvent event, int index) {
        this.view = view;
        // Only x is kept, read at construction, because the framework may reuse the MotionEvent
        // object after dispatch.
        this.x = event.getX();
        this.index = index;
    }

    @Override
    public void run() {
        // Adding the scroll offset turns the view's x into a content position.
        int at = (int) x + view.getScrollX();
        int target = 0;
        // Takes the last cell whose start cellX[i] is at or before the position: with cellX 0,
        // 100, 200 and position 150, target is 1; a position left of all cells gives 0.
        for (int i = 0; i < view.cellX.length; i++) {
            if (at >= view.cellX[i]) {
                target = i;
            }
        }
        if (target != index && view.adapter != null) {
            view.adapter.moveSegment(index, target);
        }
        // Reloads even when nothing moved or no adapter is set.
        view.reloadAllSegments();
    }
}
