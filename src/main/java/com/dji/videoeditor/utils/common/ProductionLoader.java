/*
 * Lists media for the editor from two folders: exported films from the editor's video folder,
 * newest first by modification time, and aircraft videos from the album folder, in name order.
 * Each file's path is wrapped in a media item. When a folder cannot be listed, the result is an
 * empty list.
 */
package com.dji.videoeditor.utils.common;

import android.content.Context;

import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.utils.PathUtils;

import dji.pilot.usercenter.video.AlbumDataManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Finds the editor's films and the videos it works on. */
public class ProductionLoader {

    /** The exported films (.mp4, .MP4, .3gp in the video folder), newest first. */
    public static List<MediaItem> loadProductions(Context context) {
        File[] files = new File(PathUtils.getVideoPath(context)).listFiles();
        List<File> films = new ArrayList<File>();
        // listFiles returns null when the folder is missing or unreadable; an empty array keeps
        // the loop the same in that case.
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            // The extension check is case-sensitive: a.mp4 and a.MP4 match, but a.Mp4 and a.3GP do
            // not.
            if (file.isFile() && (name.endsWith(".mp4") || name.endsWith(".MP4") || name.endsWith(".3gp"))) {
                films.add(file);
            }
        }
        Collections.sort(films, new NewestFirst());
        List<MediaItem> items = new ArrayList<MediaItem>();
        for (File film : films) {
            items.add(new VideoFileItem(film.getPath()));
        }
        return items;
    }

    /** The videos of the aircraft in the local album (.mp4), by name. */
    public static List<MediaItem> loadVideos(Context context) {
        List<MediaItem> videos = new ArrayList<MediaItem>();
        File[] files = AlbumDataManager.getAlbumDir().listFiles();
        if (files != null) {
            // File sorts by path name, so the videos come out in name order.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().endsWith(".mp4")) {
                    videos.add(new MediaItem(file.getPath()));
                }
            }
        }
        return videos;
    }

    private static class NewestFirst implements Comparator<File> {
        @Override
        public int compare(File a, File b) {
            // Example: a modified at 1000 and b at 2000 gives diff 1000, and returning 1 puts b
            // first. The long diff is reduced to its sign instead of being cast to int, and equal
            // times fall back to name order.
            long diff = b.lastModified() - a.lastModified();
            return diff != 0 ? (diff > 0 ? 1 : -1) : a.getName().compareTo(b.getName());
        }
    }
}
