/*
 * Passes the strip's events on to the cutting screen. Each change or adjustment shows the
 * project's segment count on the cut button. The first load also ends the loading dialog and shows
 * the tip, on the first visit only. A tap shows or hides the save panel. showCount is static and
 * takes the screen as an argument.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;

import com.dji.videoeditor.utils.DialogHelper;

/**
 * The strip's news: thumbnails loaded (the loading dialog goes, the tip shows once), segments
 * changed (the count on the cut button), a segment tapped (its delete and play panel).
 */
class ThumbnailScrollListener implements SegmentListener {
    private final SegmentsMakingActivity activity;
    private final DialogHelper dialogHelper;

    ThumbnailScrollListener(SegmentsMakingActivity activity, DialogHelper dialogHelper) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
    }

    /** The number of segments on the cut button; the cut hint goes once there is one. */
    static void showCount(SegmentsMakingActivity activity) {
        // The count comes from mCutProjectManager, so it reflects the project, not the strip's
        // views.
        int count = activity.mCutProjectManager.getSegments().size();
        activity.btnCut.setTextNumber(String.valueOf(count));
        // With no segments the number is set, but the hint is left as it was.
        if (count > 0) {
            activity.lv_num.setVisibility(View.VISIBLE);
            activity.lv_num.startAnimation(activity.mCutNumAnim);
        }
    }

    @Override
    public void onSegmentAdjusted() {
        showCount(activity);
    }

    @Override
    public void onSegmentsChanged() {
        dialogHelper.stop();
        showCount(activity);
        // Flag 1 guards the tip: it is shown, then marked as seen, so later loads skip it.
        if (activity.isFirstEnter(1)) {
            activity.showTipDialog();
            activity.setLooked(1);
        }
    }

    @Override
    public void onSegmentClicked(View segment) {
        // The save panel follows the tapped segment's pressed state: visible when pressed, hidden
        // otherwise.
        activity.mSaveView.setVisibility(segment.isPressed() ? View.VISIBLE : View.GONE);
    }
}
