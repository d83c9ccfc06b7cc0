/*
 * Reads a template's cfg through java.util.Properties. The constructor works out the segment
 * lengths, their running end times and the whole length once. Pictures come from the thumbnail
 * folder through ResourceManager, music from the audio folder, and the video from the download
 * folder. isLocal, getDownloadMark and getFragmentArgs all build on the same video path.
 */
package com.dji.videoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.dji.videoeditor.resource.ResourceManager;
import com.dji.videoeditor.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A film template read from its cfg file (key=value lines). Templates are listed by order, which
 * is the cfg's "order" or else its id. "range" holds the segment lengths in ms, comma separated;
 * the pictures are named in the thumbnail folder and a template the program ships names its
 * preview video ("previewVideoFileName", in the download folder), a loaded one its online video.
 */
public class MediaTemplate {
    private final Properties cfg = new Properties();
    private final int id;
    private final int order;
    private final List<Integer> segmentDurations = new ArrayList<Integer>();
    /** The whole length in ms and the end time in ms of each segment, from segmentDurations. */
    private final long duration;
    private final List<Integer> segmentMarks;
    private final String thumbDir;
    private final String downloadDir;
    /** The music of the exported film (the cfg's concatMusicFilePath, in the audio folder). */
    public final String musicPath;

    public MediaTemplate(Context context, InputStream in, int width, int height, int bgWidth, int bgHeight) {
        try {
            cfg.load(in);
            in.close();
        } catch (IOException e) {
            // A cfg that cannot be read means no template is made.
            throw new IllegalArgumentException("unreadable template cfg", e);
        }
        // A missing id counts as 0; a value that is not a number throws NumberFormatException.
        id = Integer.parseInt(cfg.getProperty("id", "0").trim());
        order = Integer.parseInt(cfg.getProperty("order", String.valueOf(id)).trim());
        // Example: range "3000, 2000,,4000" gives lengths [3000, 2000, 4000]. Empty pieces are
        // skipped, and a missing range gives no segments.
        for (String length : cfg.getProperty("range", "").split(",")) {
            if (length.trim().length() > 0) {
                segmentDurations.add(Integer.valueOf(length.trim()));
            }
        }
        List<Integer> marks = new ArrayList<Integer>();
        int end = 0;
        // Running sums: the lengths above give marks [3000, 5000, 9000] and a duration of 9000.
        for (int length : segmentDurations) {
            end += length;
            marks.add(end);
        }
        duration = end;
        // The marks are read-only; getSegmentDurations, by contrast, hands out the live list.
        segmentMarks = Collections.unmodifiableList(marks);
        thumbDir = PathUtils.getThumbDir(context);
        downloadDir = PathUtils.getDownloadDir(context);
        // A missing key leaves just the audio folder.
        musicPath = PathUtils.getAudioDir(context) + cfg.getProperty("concatMusicFilePath", "");
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return cfg.getProperty("templateName", "");
    }

    public int getSegmentCount() {
        return segmentDurations.size();
    }

    /** The length in ms of segment i. */
    public int getSegmentDuration(int i) {
        return segmentDurations.get(i);
    }

    public List<Integer> getSegmentDurations() {
        return segmentDurations;
    }

    /** The whole length in ms. */
    public long getDuration() {
        return duration;
    }

    /** The end time in ms of each segment. */
    public List<Integer> getSegmentMarks() {
        return segmentMarks;
    }

    public Bitmap getThumbnail() {
        return ResourceManager.getInstance().getBitmap(thumbDir + cfg.getProperty("thumbnailPath", ""));
    }

    public Bitmap getBackgroundBitmap() {
        return ResourceManager.getInstance().getBitmap(thumbDir + cfg.getProperty("blurThumbnailPath", ""));
    }

    public String getVideoUrl() {
        return cfg.getProperty("onlineVideoURL", "");
    }

    /**
     * Its video is on the device: a template the program ships, or a loaded one whose video
     * TemplatePlayingActivity downloaded to the end.
     */
    public boolean isLocal() {
        // && binds before ||: a shipped template is always local, and a loaded one only when its
        // file exists with no .part mark beside it.
        return cfg.getProperty("previewVideoFileName", "").length() > 0
                || new File(getFragmentArgs()).isFile() && !getDownloadMark().exists();
    }

    /** Lies beside the downloaded video from the start of its download until the download ends. */
    public File getDownloadMark() {
        return new File(getFragmentArgs() + ".part");
    }

    /**
     * What TemplateFragment plays: the path of the preview video, or of the downloaded video
     * (named as the last part of its URL).
     */
    public String getFragmentArgs() {
        String url = getVideoUrl();
        // previewVideoFileName wins when set. Otherwise the URL's text after its last slash is
        // used, so "a/b/clip.mp4" gives "clip.mp4", and a URL without a slash is used whole.
        return downloadDir + cfg.getProperty("previewVideoFileName", url.substring(url.lastIndexOf('/') + 1));
    }
}
