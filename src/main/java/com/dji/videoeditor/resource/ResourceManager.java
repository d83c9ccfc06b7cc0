/*
 * Process-wide cache from file path to decoded bitmap, shared through one static instance.
 * getBitmap and release lock the same monitor, so a decode and a clear never overlap.
 */
package com.dji.videoeditor.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The pictures of the video editor, decoded once per file and kept until the editor is left
 * (release).
 */
public class ResourceManager {
    private static final ResourceManager instance = new ResourceManager();
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

    public static ResourceManager getInstance() {
        return instance;
    }

    /** The picture in the file at path, or null when it can't be decoded. */
    public synchronized Bitmap getBitmap(String path) {
        Bitmap bitmap = bitmaps.get(path);
        // Only successful decodes are stored, so a path that fails to decode is decoded again on
        // every call.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        return bitmap;
    }

    /** Forgets the pictures; views that still show one keep it. */
    public synchronized void release() {
        // Only drops the map's references; nothing is recycled here.
        bitmaps.clear();
    }
}
