/*
 * Builds the paths of the editor's folders under one root and copies streams and files. getRootDir
 * uses the app's external files folder, or the internal one, and creates the root. getDir adds a
 * subfolder and falls back to the cache folder when the root cannot be made, so the folder getters
 * never throw and always end in a separator. read and copyFile both go through copy, which always
 * closes both streams.
 */
package com.dji.videoeditor.utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the video editor, under the app's external files folder. Every folder but the root is
 * returned with a trailing separator and is created when asked for.
 */
public class PathUtils {
    private static final String TAG = "PathUtils";

    public static String getRootDir(Context context) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, and then internal
        // storage is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File root = new File(base, "VideoEditor");
        // If the root is missing and mkdirs fails, this throws instead of returning a path that
        // does not exist.
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IOException("cannot create " + root);
        }
        return root.getAbsolutePath();
    }

    private static String getDir(Context context, String name) {
        try {
            File dir = new File(getRootDir(context), name);
            // The result of mkdirs is ignored, so the path is returned even when the subfolder
            // could not be created.
            dir.mkdirs();
            return dir.getAbsolutePath() + File.separator;
        } catch (IOException e) {
            Log.e(TAG, "no folder " + name, e);
            // With this fallback every folder getter returns the same cache folder, so files meant
            // for different folders end up together.
            return context.getCacheDir().getAbsolutePath() + File.separator;
        }
    }

    public static String getThumbDir(Context context) {
        return getDir(context, "template_thumb");
    }

    public static String getDownloadDir(Context context) {
        return getDir(context, "download");
    }

    public static String getAudioDir(Context context) {
        return getDir(context, "template_audio");
    }

    /** The folder the template list checks for <id>.cfg files. */
    public static String getCfgDir(Context context) {
        return getDir(context, "template_cfg");
    }

    /** The folder of the finished films. */
    public static String getVideoPath(Context context) {
        return getDir(context, "video");
    }

    /** The folder exported films go to: the finished films' folder. */
    public static String getExportDir(Context context) {
        return getVideoPath(context);
    }

    /** The folder of the files made while a film is exported. */
    public static String getExportCachePath(Context context) {
        return getDir(context, "export_cache");
    }

    /** Copies from to to; a failure is logged and leaves to incomplete or missing. */
    public static void copyFile(File from, File to) {
        try {
            copy(new FileInputStream(from), new FileOutputStream(to));
        } catch (IOException e) {
            Log.e(TAG, "copy " + from + " to " + to + " failed", e);
        }
    }

    /** The text (UTF-8) of in, which is closed. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    /** Copies in to out and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream. The finally
            // block closes out and then in, even when a read or write throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
    }
}
