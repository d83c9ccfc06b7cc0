/*
 * Performs the screen's first load off the main thread. The image list is always empty; the video
 * list comes from the shared gridItems builder.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import java.util.ArrayList;

/** The first load of the screen: the videos of the grid (the image tab is hidden and lists none). */
class LoadImageItemsThread extends Thread {
    private final ResourceSelectionActivity activity;

    LoadImageItemsThread(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both lists are assigned before the message is sent, so the handler sees them filled.
        activity.imageItemList = new ArrayList<>();
        activity.videoItemList = LoadVideoItemsThread.gridItems(activity);
        activity.handler.sendEmptyMessage(ResourceSelectionActivity.HANDLE_LOAD_VIDEO_FINISH);
    }
}
