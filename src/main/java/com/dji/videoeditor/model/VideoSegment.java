/*
 * Holds one clip. The file stays fixed, while the part used can be moved with the setters. The
 * setters take any value, so keeping start before end is up to the caller.
 */
package com.dji.videoeditor.model;

/** A clip of a film in the making: a video file and the part of it used (ms). */
public class VideoSegment {
    private final String fileName;
    private long startTime;
    private long endTime;

    public VideoSegment(String fileName, long startTime, long endTime) {
        this.fileName = fileName;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getFileName() {
        return fileName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
