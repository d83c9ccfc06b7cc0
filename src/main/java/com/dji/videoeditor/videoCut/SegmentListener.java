package com.dji.videoeditor.videoCut;

import android.view.View;

/** Hears the segment strip of the cutting screen. */
public interface SegmentListener {
    /** A segment's edge was dragged and the segments had to be laid out again. */
    void onSegmentAdjusted();

    /** The thumbnails or the segment views were (re)made. */
    void onSegmentsChanged();

    /** The middle of a segment was tapped (it is pressed when selected). */
    void onSegmentClicked(View segment);
}
