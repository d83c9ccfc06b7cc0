/*
 * Opens VideoSelectionForSegmentActivity when the grid's first cell is tapped. It is started
 * without a result request, so nothing comes back through onActivityResult. The grid adapter sends
 * only position 0 here.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.content.Intent;

import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;
import com.dji.videoeditor.videoCut.VideoSelectionForSegmentActivity;

/** The grid's first view cuts clips out of a video; they join the grid when the screen returns. */
class VideoFirstViewListener implements MediaGridAdapter.OnFirstViewClickListener {
    private final ResourceSelectionActivity activity;

    VideoFirstViewListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstViewClick() {
        activity.startActivity(new Intent(activity, VideoSelectionForSegmentActivity.class));
    }
}
