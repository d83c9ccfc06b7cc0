package com.dji.videoeditor.utils;

import java.io.File;

/** Helpers of the editor's pictures and films. */
public class BitmapUtils {

    /** Deletes the file at path, if there is one. */
    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Whole seconds as minutes and seconds, e.g. 65 gives "01:05". */
    public static String formatTime(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
