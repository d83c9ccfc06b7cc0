/*
 * Null-safe existence test on a path; unlike AlbumMode.isFileExist, it is also true for
 * directories and empty files.
 */
package dji.pilot.usercenter.utils;

import java.io.File;

public class FileChecker {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
