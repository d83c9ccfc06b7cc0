/*
 * Opens FineCutActivity for a tapped segment of the strip and waits for its result under
 * REQUEST_FINECUT_CODE. It reads the activity's clip paths, start times and end times, all indexed
 * alike by segment, and the segment length from the static template.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.content.Intent;

import com.dji.videoeditor.mediaLibrary.widget.view.scrollview.ItemClickCallback;
import com.dji.videoeditor.videoCut.FineCutActivity;

/** In the preview, a filled segment opens its fine cut. */
class SegmentItemClickListener implements ItemClickCallback {
    private final ResourceSelectionActivity activity;

    SegmentItemClickListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int index) {
        // Nothing happens without the player fragment or clip paths, or for a segment past the
        // last path.
        if (activity.playerFragment == null || activity.mFilePaths == null || index >= activity.mFilePaths.length) {
            return;
        }
        Intent intent = new Intent(activity, FineCutActivity.class);
        intent.putExtra("FILENAME", activity.mFilePaths[index]);
        intent.putExtra("NUMBER", index);
        intent.putExtra("DURATION", ResourceSelectionActivity.template.getSegmentDuration(index));
        intent.putExtra("STARTTIME", activity.mStartTimes[index]);
        intent.putExtra("ENDTIME", activity.mEndTimes[index]);
        activity.startActivityForResult(intent, ResourceSelectionActivity.REQUEST_FINECUT_CODE);
    }
}
