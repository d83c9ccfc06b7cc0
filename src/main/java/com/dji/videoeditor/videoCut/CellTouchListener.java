/*
 * Turns touches on a strip cell into a delayed long press. Down schedules the LongPressHandler
 * after the system long-press timeout, and up or cancel removes it if it has not run yet. On up, a
 * picked-up cell is redrawn normally and the shared DragState is reset.
 */
package com.dji.videoeditor.videoCut;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Holding a cell (the long-press time) picks it up. The strip takes the finger over once it moves
 * (and then gets the move and the drop); a finger lifted where it held puts the cell back.
 */
class CellTouchListener implements View.OnTouchListener {
    private final HScrollView view;
    private final LongPressHandler longPressHandler;

    CellTouchListener(HScrollView view, LongPressHandler longPressHandler) {
        this.view = view;
        this.longPressHandler = longPressHandler;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.postDelayed(longPressHandler, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                view.removeCallbacks(longPressHandler);
                if (DragState.longPressMode && view.adapter != null) {
                    // Passing false redraws the cell in its normal state, undoing the true that
                    // LongPressHandler passed when it picked the cell up.
                    view.adapter.onCellBound((ItemCellLayout) v, ((ItemCellLayout) v).cellIndex, false);
                }
                DragState.dragIndex = -1;
                DragState.longPressMode = false;
                break;
            // Cancel only removes the pending long press and leaves DragState as it is.
            case MotionEvent.ACTION_CANCEL:
                view.removeCallbacks(longPressHandler);
                break;
            default:
                break;
        }
        // Consuming every event keeps this cell receiving the rest of the gesture up to the final
        // up.
        return true;
    }
}
