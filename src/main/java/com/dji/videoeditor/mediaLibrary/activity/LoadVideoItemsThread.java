/*
 * Rebuilds the video list in the background when the screen returns, then asks ActivityHandler to
 * refresh the adapter.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.utils.common.ProductionLoader;

import java.util.ArrayList;
import java.util.List;

/** Reads the videos again when the screen comes back. */
class LoadVideoItemsThread extends Thread {
    private final ResourceSelectionActivity activity;

    LoadVideoItemsThread(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    /** The grid's list: the first view's place (null), then the local videos. */
    static List<MediaItem> gridItems(ResourceSelectionActivity activity) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        // Position 0 of the grid holds null instead of a video, so videos start at index 1.
        items.add(null);
        items.addAll(ProductionLoader.loadVideos(activity));
        return items;
    }

    @Override
    public void run() {
        activity.videoItemList = gridItems(activity);
        activity.handler.sendEmptyMessage(ResourceSelectionActivity.HANDLE_RELOAD_VIDEO_FINISH);
    }
}
