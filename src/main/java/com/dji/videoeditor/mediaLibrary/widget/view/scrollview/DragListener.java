/*
 * Drag listener for each segment view, whose tag holds its index. An accepted drop calls moveItem
 * from dragIndex to the drop index and then selects the first empty segment again. Either way, the
 * delete area hides when the drag ends.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.view.DragEvent;
import android.view.View;

/** A clip dropped on another filled segment moves there; the clips between shift over by one. */
class DragListener implements View.OnDragListener {
    private final HorizonalSegmentView view;

    DragListener(HorizonalSegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                // The drop index is stored even when the drop is refused.
                view.dropIndex = (Integer) v.getTag();
                if (view.dropIndex != view.dragIndex && view.selectedItems.get(view.dropIndex) != null) {
                    view.moveItem(view.dragIndex, view.dropIndex);
                    view.selectFirstEmptyIndex();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                view.dragDeleteView.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
        return true;
    }
}
