package com.dji.videoeditor.utils.common;

import android.content.Context;

import com.dji.videoeditor.media.MediaItem;

import dji.pilot.usercenter.video.AlbumDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists the videos the editor works on. */
public class ProductionLoader {
    /** The videos of the aircraft in the local album (.mp4), by name. */
    public static List<MediaItem> loadVideos(Context context) {
        List<MediaItem> videos = new ArrayList<MediaItem>();
        File[] files = AlbumDataManager.getAlbumDir().listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    videos.add(new MediaItem(file.getPath()));
                }
            }
        }
        return videos;
    }
}
