package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.model.CutSegment;

import java.util.ArrayList;
import java.util.List;

/** The videos being cut and the segments marked on them, in time order. */
public class CutPoint {
    private final ArrayList<String> videos;
    private final List<CutSegment> segments = new ArrayList<CutSegment>();
    private boolean segmentsChanged;

    public CutPoint(ArrayList<String> videos) {
        this.videos = videos;
    }

    public List<CutSegment> getSegments() {
        return segments;
    }

    public void removeSegment(CutSegment segment) {
        segmentsChanged |= segments.remove(segment);
    }

    /** There is a video and every segment ends after it starts. */
    public boolean isValid() {
        for (CutSegment segment : segments) {
            if (segment.endTime <= segment.startTime) {
                return false;
            }
        }
        return !videos.isEmpty();
    }

    public void setSegmentsChanged(boolean changed) {
        segmentsChanged = changed;
    }
}
