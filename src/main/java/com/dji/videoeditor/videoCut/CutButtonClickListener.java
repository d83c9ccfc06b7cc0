/*
 * Marks a segment that starts at the current playback time, then redraws the strip's cut points
 * and the segment count.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

import com.dji.videoeditor.model.CutSegment;

/** The cut button marks a segment from the playing time on (3 s, less where it meets another). */
class CutButtonClickListener implements View.OnClickListener {
    static final long SEGMENT_LENGTH = 3000;
    private final SegmentsMakingActivity activity;

    CutButtonClickListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long start = activity.mCurrentPlayerTime;
        // Clamped to the video's length: at 9000 ms into a 10000 ms video, the segment runs from
        // 9000 to 10000.
        long end = Math.min(start + SEGMENT_LENGTH, activity.mDuration);
        CutSegment segment = new CutSegment();
        CutSegment.adjust(start, end, activity.mCutProjectManager, segment);
        activity.mHorizontalScrollView.changeCutPoint(activity.mCutProjectManager);
        ThumbnailScrollListener.showCount(activity);
    }
}
