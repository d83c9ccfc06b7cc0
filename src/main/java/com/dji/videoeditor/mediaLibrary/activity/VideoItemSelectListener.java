/*
 * Runs after the grid adapter records a filling selection. When the strip's filling count equals
 * the size of its selected list, the tip numbered 3 is shown and then marked with setLooked(3).
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;
import com.dji.videoeditor.mediaLibrary.widget.view.scrollview.HorizonalSegmentView;

/** Once every segment is filled, the tip of the create button shows (once). */
class VideoItemSelectListener implements MediaGridAdapter.OnItemSelectListener {
    private final ResourceSelectionActivity activity;

    VideoItemSelectListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(int position) {
        HorizonalSegmentView strip = activity.horizontalSegmentView;
        if (strip.getFillingNum() == strip.getSelectedItemList().size() && activity.isFirstEnter(3)) {
            activity.showTipDialog(3);
            activity.setLooked(3);
        }
    }
}
