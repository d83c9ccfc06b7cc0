/*
 * Implemented by SegmentScrollListener, which seeks the preview from these offsets; l and t are
 * the new scroll position.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

/** Hears the segment strip scroll and the finger on it (the strip's scroll offset). */
public interface ScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onTouchDown(int scrollX);

    void onTouchMove(int scrollX);

    void onTouchUp(int scrollX);
}
