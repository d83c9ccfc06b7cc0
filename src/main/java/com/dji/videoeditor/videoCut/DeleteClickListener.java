/*
 * Removes the current segment from the strip, hides mSaveView and refreshes the segment count.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

/** Deletes the tapped segment. */
class DeleteClickListener implements View.OnClickListener {
    private final SegmentsMakingActivity activity;

    DeleteClickListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mHorizontalScrollView.delCurCutSegView();
        activity.mSaveView.setVisibility(View.GONE);
        ThumbnailScrollListener.showCount(activity);
    }
}
