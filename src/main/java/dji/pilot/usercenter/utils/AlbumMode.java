/*
 * File helper for the album: isFileExist is false for null, missing, directory and zero-length
 * files.
 */
package dji.pilot.usercenter.utils;

import java.io.File;

public class AlbumMode {
    /** True for an existing, non-empty file. */
    public static boolean isFileExist(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
