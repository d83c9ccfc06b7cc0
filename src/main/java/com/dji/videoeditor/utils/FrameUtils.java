/*
 * Gets a single frame of a video at a time given in milliseconds from the video engine's shared
 * wrapper, and returns that bitmap as it comes.
 */
package com.dji.videoeditor.utils;

import android.graphics.Bitmap;

import com.dji.videoeditor.videolib.VideoLibHelper;

/** Frames of the videos, from the video engine. */
public class FrameUtils {
    /** The frame at ms of the video at path; null when the engine makes none. */
    public static Bitmap getFrameAtTime(String path, int ms) {
        return VideoLibHelper.wrapper.getFrameAtTime(path, ms, 0);
    }
}
