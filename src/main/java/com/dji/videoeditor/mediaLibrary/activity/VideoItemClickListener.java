/*
 * Hands a tapped grid cell to the segment strip: retriveMessage gets the grid adapter and the
 * cell's position. That position is never 0, since the adapter routes position 0 elsewhere.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;

/** A tapped video goes into the selected segment (or leaves it when it is already there). */
class VideoItemClickListener implements MediaGridAdapter.OnItemClickListener {
    private final ResourceSelectionActivity activity;

    VideoItemClickListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        activity.horizontalSegmentView.retriveMessage(activity.videoItemAdapter, position);
    }
}
