/*
 * Runs from the making screen to open FineCutActivity for one segment, passing its file, its
 * index, its length and its start and end times. The result comes back to the activity under
 * request code 0.
 */
package com.dji.videoeditor.productionMaking;

import android.content.Intent;

import com.dji.videoeditor.model.VideoSegment;
import com.dji.videoeditor.videoCut.FineCutActivity;

/** Edit: trims the chosen segment (the first one when none is chosen); request 0 brings the trim back. */
class EditTask implements Runnable {
    private final ProductionMakingActivity activity;

    EditTask(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.segmentAdapter.getCount() == 0) {
            // With no segments there is nothing to trim, and no screen is opened.
            return;
        }
        // A negative selected index becomes 0, which is why the first segment is used when none is
        // chosen.
        int index = Math.max(0, activity.segmentsView.getItemSingleSelectedIndex());
        VideoSegment segment = activity.segmentAdapter.getSegment(index);
        Intent intent = new Intent(activity, FineCutActivity.class);
        intent.putExtra("FILENAME", segment.getFileName());
        intent.putExtra("NUMBER", index);
        // The length is end minus start, cast to int, so a segment from 2000 to 9500 sends 7500.
        intent.putExtra("DURATION", (int) (segment.getEndTime() - segment.getStartTime()));
        intent.putExtra("STARTTIME", (double) segment.getStartTime());
        intent.putExtra("ENDTIME", (double) segment.getEndTime());
        // The NUMBER extra lets the result be matched to this segment index.
        activity.startActivityForResult(intent, 0);
    }
}
