/*
 * Drag listener for the strip's delete area. A drop removes the clip at the strip's dragIndex and
 * then selects the first empty segment. When any drag ends, the area hides again.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.view.DragEvent;
import android.view.View;

/** A clip dropped on the delete area leaves the strip; the clips after it move forward. */
class DragDeleteListener implements View.OnDragListener {
    private final HorizonalSegmentView view;

    DragDeleteListener(HorizonalSegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                view.deleteItemAt(view.dragIndex);
                view.selectFirstEmptyIndex();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                view.dragDeleteView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        // Returning true, ACTION_DRAG_STARTED included, keeps this view receiving the drag's later
        // events.
        return true;
    }
}
