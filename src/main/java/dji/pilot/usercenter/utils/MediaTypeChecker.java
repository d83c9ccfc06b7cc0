/*
 * Sorts a media type number into photo or video by comparing it with MediaItem's codes; any other
 * number is neither.
 */
package dji.pilot.usercenter.utils;

import dji.pilot.usercenter.mode.MediaItem;

public class MediaTypeChecker {

    public static boolean isPhoto(int mediaType) {
        return mediaType == MediaItem.TYPE_PHOTO;
    }

    public static boolean isVideo(int mediaType) {
        return mediaType == MediaItem.TYPE_VIDEO;
    }
}
