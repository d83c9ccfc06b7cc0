/*
 * Receives the thumbnail scroller's scroll changes, and the finger's down, move and up with the
 * scroll offset at that moment.
 */
package com.dji.videoeditor.videoCut;

/** Hears the fine cut's thumbnail scroller move and the finger on it (scroll offsets). */
public interface MoveCallback {
    void onScrolled(int l, int t, int oldl, int oldt);

    void onTouchDown(int scrollX);

    void onTouchMove(int scrollX);

    void onTouchUp(int scrollX);
}
