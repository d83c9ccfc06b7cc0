/*
 * Implemented to receive each preview position in ms and whether the preview has ended.
 */
package com.dji.videoeditor.videolib;

/** Hears the engine's preview position (ms) and its end, on the main thread. */
public interface PreviewListener {
    void onPreviewProgress(int timestampMs, boolean isFinished);
}
