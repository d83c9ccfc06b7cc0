package com.dji.videoeditor.videoCut;

/** The finger moves the strip: the video goes to the time under the cut line. */
class ScrollStartTask implements Runnable {
    private final MakingThumbnailHorizontalScrollView view;
    private final int scrollX;

    ScrollStartTask(MakingThumbnailHorizontalScrollView view, int scrollX) {
        this.view = view;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        ScrollUpdateTask.seek(view, scrollX);
    }
}
