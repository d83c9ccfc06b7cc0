/*
 * Starts ResourcePreviewActivity for a long-pressed grid cell, passing the file path of the cell's
 * item and its grid position. The preview hands that position back when the file is deleted.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.content.Intent;

import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.mediaLibrary.adapter.MediaGridAdapter;

/** A long press previews the video, where it can be deleted (REQUEST_PREV_DEL_CODE). */
class VideoItemLongClickListener implements MediaGridAdapter.OnItemLongClickListener {
    private final ResourceSelectionActivity activity;

    VideoItemLongClickListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemLongClick(int position) {
        Intent intent = new Intent(activity, ResourcePreviewActivity.class);
        // The cast holds because the grid holds MediaItems. The position is always above 0, as the
        // adapter ignores long presses on the first view.
        intent.putExtra(ResourcePreviewActivity.EXTRA_PATH, ((MediaItem) activity.videoItemAdapter.getItem(position)).getPath());
        intent.putExtra(ResourcePreviewActivity.EXTRA_DELETE_POSITION, position);
        activity.startActivityForResult(intent, ResourceSelectionActivity.REQUEST_PREV_DEL_CODE);
    }
}
