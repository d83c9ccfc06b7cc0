/*
 * Opens VideoSelectionForSegmentActivity for a result with request code 2. Because that screen is
 * started for a result, a tap in VideoSelectionAdapter returns the picked path instead of opening
 * a new cutting screen.
 */
package com.dji.videoeditor.videoCut;

import android.content.Intent;
import android.view.View;

/**
 * Asks for another clip in this segment: a local video picked in VideoSelectionForSegmentActivity
 * (request 2, answered with its FILENAME).
 */
class ReplaceLineClickListener implements View.OnClickListener {
    private final FineCutActivity activity;

    ReplaceLineClickListener(FineCutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, VideoSelectionForSegmentActivity.class), 2);
    }
}
