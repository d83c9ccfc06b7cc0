/*
 * Run on the main thread, it passes the wrapper's current progressMs and isFinish to the preview
 * listener, if one is set.
 */
package com.dji.videoeditor.videolib;

/** Hands the engine's last preview position to the wrapper's listener. */
class PreviewProgressRunnable implements Runnable {
    private final VideoLibWrapper wrapper;

    PreviewProgressRunnable(VideoLibWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        // Cleared once any progress has been delivered, even when no listener is set.
        wrapper.mIsFirstProgress = false;
        if (wrapper.mPreviewListener != null) {
            wrapper.mPreviewListener.onPreviewProgress(wrapper.progressMs, wrapper.isFinish);
        }
    }
}
