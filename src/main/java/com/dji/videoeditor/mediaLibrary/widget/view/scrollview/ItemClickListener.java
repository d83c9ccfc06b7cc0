/*
 * Click handler of each segment view, reading the segment index from its tag. The callback hears
 * every tap, including one on an empty segment past the first empty one, which leaves the
 * selection unchanged.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

import android.view.View;

/**
 * A tap on a segment selects it when it is filled or is the first empty one (the next video
 * chosen goes there), then tells the strip's callback.
 */
class ItemClickListener implements View.OnClickListener {
    private final HorizonalSegmentView view;

    ItemClickListener(HorizonalSegmentView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        if (view.selectedItems.get(index) != null || index == view.getFirstEmptyIndex()) {
            view.setCurrentSelectedIndex(index);
        }
        if (view.itemClickCallback != null) {
            view.itemClickCallback.onItemClick(index);
        }
    }
}
