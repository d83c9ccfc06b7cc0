/*
 * Describes one album file as AlbumDataManager.scan builds it, and converts it into the parcelable
 * preview objects. mediaType tells the kind of file, while isVideo marks a recording even while
 * its file is still a .jpg.
 */
package dji.pilot.usercenter.mode;

import java.io.File;

/**
 * One file of the local album. A video recorded by the aircraft comes as a .jpg (mediaType photo,
 * isVideo set) beside its .h264 stream until it is transcoded to an .mp4 (mediaType video).
 */
public class MediaItem {
    /**
     * Compared by MediaTypeChecker; scan gives TYPE_VIDEO only to .mp4 files.
     */
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    public String path;
    public int mediaType;
    public boolean isVideo;
    /** Last change of the file, ms since 1970. */
    public long date;
    /** Length of a video in ms, 0 when not known. */
    public int duration;
    public boolean transcoding;
    public int progress;
    public String sourcePath;
    public String outputPath;

    public MediaItem(String path, int mediaType, boolean isVideo, long date) {
        this.path = path;
        this.mediaType = mediaType;
        this.isVideo = isVideo;
        this.date = date;
    }

    /** What the photo preview shows of this item; null without a file. */
    public PhotoPreviewInfo toPreviewInfo() {
        if (path == null) {
            return null;
        }
        PhotoPreviewInfo info = new PhotoPreviewInfo();
        info.path = "file://" + path;
        info.title = new File(path).getName();
        return info;
    }

    /**
     * Has no null check, so path must be set; the result is built the same way as in
     * toPreviewInfo.
     */
    public VideoPreviewInfo toVideoPreviewInfo() {
        VideoPreviewInfo info = new VideoPreviewInfo();
        info.path = "file://" + path;
        info.title = new File(path).getName();
        return info;
    }
}
