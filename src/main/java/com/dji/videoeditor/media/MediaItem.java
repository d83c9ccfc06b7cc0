package com.dji.videoeditor.media;

import android.graphics.Bitmap;

/** A picture or video file the editor shows. */
public abstract class MediaItem {
    protected final String path;

    protected MediaItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public abstract Bitmap getThumbnail();
}
