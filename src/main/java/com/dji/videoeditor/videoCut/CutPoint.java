/*
 * Holds the video paths and a mutable list of cut segments. getSegments returns the live list, so
 * changes made through it are seen here. isValid fails on any empty or reversed segment and on an
 * empty video list.
 */
package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.model.CutSegment;

import java.util.ArrayList;
import java.util.List;

/** The videos being cut and the segments marked on them, in time order. */
public class CutPoint {
    private final ArrayList<String> videos;
    private final List<CutSegment> segments = new ArrayList<CutSegment>();

    public CutPoint(ArrayList<String> videos) {
        this.videos = videos;
    }

    public List<CutSegment> getSegments() {
        return segments;
    }

    public void removeSegment(CutSegment segment) {
        segments.remove(segment);
    }

    /** There is a video and every segment ends after it starts. */
    public boolean isValid() {
        for (CutSegment segment : segments) {
            // A segment whose end equals its start counts as invalid, as does one that ends before
            // it starts.
            if (segment.endTime <= segment.startTime) {
                return false;
            }
        }
        return !videos.isEmpty();
    }

    /** Nothing reads whether the segments changed; kept for the strip, which calls it once it has redrawn them. */
    public void setSegmentsChanged(boolean changed) {
    }
}
