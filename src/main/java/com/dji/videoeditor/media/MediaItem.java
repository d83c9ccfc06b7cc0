/*
 * Pairs a file path with a first-frame thumbnail that is made on first use. FrameUtils takes it at
 * time 0, and it is made again whenever the cached bitmap has been recycled.
 */
package com.dji.videoeditor.media;

import android.graphics.Bitmap;

import com.dji.videoeditor.utils.FrameUtils;

/** A video on the device: its path and, made when first asked for, its first frame. */
public class MediaItem {
    protected final String path;
    private Bitmap thumbnail;

    public MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        // A recycled bitmap cannot be drawn, so a new one is fetched instead of returning it.
        if (thumbnail == null || thumbnail.isRecycled()) {
            thumbnail = FrameUtils.getFrameAtTime(path, 0);
        }
        return thumbnail;
    }

    /** The same file. */
    public boolean isSameItem(MediaItem other) {
        // Compares paths only; a null other gives false.
        return other != null && path.equals(other.path);
    }
}
