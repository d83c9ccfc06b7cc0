/*
 * Holds cut-out parts of a video as start and end times, and fits a new part into a time-ordered
 * list without overlap.
 */
package com.dji.videoeditor.model;

import com.dji.videoeditor.videoCut.CutPoint;

import java.util.List;

/** A part of a video to cut out, in ms. */
public class CutSegment {
    /** The shortest segment kept, in ms. */
    public static final long MIN_LENGTH = 1000;

    public long startTime;
    public long endTime;

    /**
     * Puts the segment start..end among the segments of cutPoint (kept in time order), cut back
     * where it runs into a neighbour; out gets the bounds put in. Returns 0 when it went in as
     * asked, 1 when it was cut back or, shorter than MIN_LENGTH then, left out: the segment views
     * must then be made again.
     */
    public static int adjust(long start, long end, CutPoint cutPoint, CutSegment out) {
        List<CutSegment> segments = cutPoint.getSegments();
        int index = 0;
        // A new part with the same start as an existing one goes after it.
        while (index < segments.size() && segments.get(index).startTime <= start) {
            index++;
        }
        // Example: with parts 0-2000 and 5000-8000, asking for 1500-6000 gives index 1 and bounds
        // cut to 2000-5000; the part is inserted and 1 is returned.
        long newStart = Math.max(start, index > 0 ? segments.get(index - 1).endTime : 0);
        long newEnd = index < segments.size() ? Math.min(end, segments.get(index).startTime) : end;
        out.startTime = newStart;
        out.endTime = newEnd;
        if (newEnd - newStart < MIN_LENGTH) {
            return 1;
        }
        // The out object itself goes into the list, so the caller must not reuse it for another
        // segment.
        segments.add(index, out);
        return newStart == start && newEnd == end ? 0 : 1;
    }
}
