package com.dji.videoeditor.videoCut;

/** The finger left the strip: the video goes to the time under the cut line. */
class ScrollEndTask implements Runnable {
    private final MakingThumbnailHorizontalScrollView view;
    private final int scrollX;

    ScrollEndTask(MakingThumbnailHorizontalScrollView view, int scrollX) {
        this.view = view;
        this.scrollX = scrollX;
    }

    @Override
    public void run() {
        ScrollUpdateTask.seek(view, scrollX);
    }
}
