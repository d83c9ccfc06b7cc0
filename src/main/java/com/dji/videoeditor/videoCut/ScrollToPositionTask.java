/*
 * When run, scrolls the fine cut's thumbnail view to the offset fixed at construction, with the
 * vertical offset always 0.
 */
package com.dji.videoeditor.videoCut;

/** Scrolls the thumbnails to the start time once they are laid out. */
class ScrollToPositionTask implements Runnable {
    private final FineCutActivity activity;
    private final int scrollX;

    ScrollToPositionTask(FineCutActivity activity, int scrollX) {
        this.activity = activity;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(scrollX, 0);
    }
}
