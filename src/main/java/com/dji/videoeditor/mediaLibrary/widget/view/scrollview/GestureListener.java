/*
 * Long-press handler for the strip's segments, fed by SegmentTouchListener, which records the
 * pressed view in dragTargetView. Before the drag starts, it stores the pressed index in
 * dragIndex, which the drop listeners read, and copies the segment's item, its pair and the pair's
 * second value into the strip's pending fields.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.content.ClipData;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A long press on a filled segment (while the strip chooses clips, not in the preview) picks its
 * clip up: it can be dropped on another segment or on the delete area, which shows meanwhile.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final HorizonalSegmentView view;

    GestureListener(HorizonalSegmentView view) {
        this.view = view;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        View target = view.dragTargetView;
        int count = view.selectedItems.size();
        if (target == null || view.getInnerChildAt(count) != null) {
            return;
        }
        int index = (Integer) target.getTag();
        if (view.selectedItems.get(index) == null) {
            return;
        }
        view.dragIndex = index;
        view.pendingItem = view.selectedItems.get(index);
        view.pendingItemPair = view.selectedItemPairs.get(index);
        view.pendingIndex = view.pendingItemPair.second;
        if (view.vibrator != null) {
            // A 50 ms buzz marks the pick-up; it is skipped when the strip has no vibrator.
            view.vibrator.vibrate(50);
        }
        view.dragDeleteView.setVisibility(View.VISIBLE);
        // The clip data carries the index as text, and the shadow is drawn from the pressed view.
        target.startDrag(ClipData.newPlainText("segment", String.valueOf(index)), new View.DragShadowBuilder(target), null, 0);
    }
}
