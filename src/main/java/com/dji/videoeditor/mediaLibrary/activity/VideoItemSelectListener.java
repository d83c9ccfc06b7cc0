package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;

/** Once every segment is filled, the tip of the create button shows (once). */
class VideoItemSelectListener implements MediaGridAdapter.OnItemSelectListener {
    private final ResourceSelectionActivity activity;

    VideoItemSelectListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelect(int position) {
        if (activity.horizontalSegmentView.getFirstEmptyIndex() == -1 && activity.isFirstEnter(3)) {
            activity.showTipDialog(3);
            activity.setLooked(3);
        }
    }
}
