/*
 * Keeps the local album as a list of day groups built by scan, which reads one directory and pairs
 * .jpg, .mp4 and .h264 siblings into MediaItems. loadLocalData and deleteItems each start a new
 * thread and scan there. Then, on the main thread, they replace groups and tell a snapshot of the
 * registered observers. This class always swaps groups whole and never changes it in place, so
 * readers of getGroups see either the old list or the new one. Observers are guarded by the
 * instance lock.
 */
package dji.pilot.usercenter.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import dji.pilot.usercenter.callback.TabBadgeListener;
import dji.pilot.usercenter.mode.MediaItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The local album: the photos and videos in DJI/album on the storage card, grouped by day, newest
 * first. Loads and deletions run off the main thread; observers hear of them on the main thread.
 */
public class AlbumDataManager {
    public static final int DATA_TYPE_LOCAL = 0;
    public static final int LOAD_FAILED_REASON_NO_SDCARD = 1;
    public static final int DELETE_OPTION_SINGLE = 0;
    public static final int DELETE_OPTION_MULTIPLE = 1;
    public static final int DELETE_FAILED_REASON_IO = 1;

    private static final AlbumDataManager instance = new AlbumDataManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AlbumDataObserver> observers = new ArrayList<AlbumDataObserver>();
    /**
     * Volatile because it is assigned on the main thread and may be read from other threads.
     */
    private volatile List<PhotoGroup> groups = new ArrayList<PhotoGroup>();

    public static AlbumDataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public static File getAlbumDir() {
        // Not created here; when the directory is missing, scan simply finds no files.
        return new File(Environment.getExternalStorageDirectory(), "DJI/album");
    }

    public List<PhotoGroup> getGroups() {
        return groups;
    }

    public synchronized void registerObserver(AlbumDataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(AlbumDataObserver observer) {
        observers.remove(observer);
    }

    /** Holds no badge listeners: the album tab's badge comes through MediaTaskManager. */
    public void removeListener(TabBadgeListener listener) {
    }

    /**
     * Copies under the lock, so the main-thread loops can call observers that register or
     * unregister during their callback.
     */
    private synchronized AlbumDataObserver[] observers() {
        return observers.toArray(new AlbumDataObserver[observers.size()]);
    }

    public void loadLocalData(Context context) {
        new Thread("album-load") {
            @Override
            public void run() {
                // Without mounted storage, observers get a failure and groups keeps its previous
                // contents.
                if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AlbumDataObserver observer : observers()) {
                                observer.onDataLoadFailed(DATA_TYPE_LOCAL, LOAD_FAILED_REASON_NO_SDCARD);
                            }
                        }
                    });
                    return;
                }
                // Each call uses its own thread, so overlapping loads can finish in any order, and
                // the last one posted sets groups.
                final List<PhotoGroup> loaded = scan(getAlbumDir());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned before observers are told, so an observer calling getGroups
                        // sees the new list.
                        groups = loaded;
                        for (AlbumDataObserver observer : observers()) {
                            observer.onDataLoadSuccess(DATA_TYPE_LOCAL, loaded, false);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Deletes the files of items (a recorded video with its .h264 stream) and reads the album
     * again.
     */
    public void deleteItems(final List<MediaItem> items) {
        // Exactly one item counts as a single delete; none or several count as multiple.
        final int option = items.size() == 1 ? DELETE_OPTION_SINGLE : DELETE_OPTION_MULTIPLE;
        new Thread("album-delete") {
            @Override
            public void run() {
                boolean deleted = true;
                for (MediaItem item : items) {
                    File file = new File(item.path);
                    // A file already gone counts as deleted. One failure marks the whole batch
                    // failed, but the remaining items are still tried.
                    deleted &= file.delete() || !file.exists();
                    if (item.isVideo && item.path.endsWith(".jpg")) {
                        // The stream of a not-yet-transcoded recording is deleted too; whether
                        // that succeeds does not affect the result.
                        new File(item.path.replace(".jpg", ".h264")).delete();
                    }
                }
                final boolean success = deleted;
                // The album is read again even after a failure, so the groups show whatever was
                // actually removed.
                final List<PhotoGroup> loaded = scan(getAlbumDir());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        groups = loaded;
                        for (AlbumDataObserver observer : observers()) {
                            if (success) {
                                observer.onDataDeleteSuccess(option, DATA_TYPE_LOCAL, items);
                            } else {
                                observer.onDataDeleteFailed(option, DATA_TYPE_LOCAL, DELETE_FAILED_REASON_IO);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text in ms. Missing metadata, an unreadable file or a
            // non-numeric value all give 0, since NumberFormatException is a RuntimeException.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Released on every path; a failing release is ignored, so the duration already
                // computed is still returned.
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }

    /**
     * .jpg photos, .mp4 videos, and a .jpg beside an .h264 stream (not yet transcoded) as a video of
     * photo type; a .jpg beside its .mp4 is that video's picture and not listed.
     */
    static List<PhotoGroup> scan(File dir) {
        // Only the top level is read. A missing or unreadable directory gives null, and so an
        // empty album.
        File[] files = dir.listFiles();
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (files != null) {
            // Full paths of every file, used to look up the .mp4 or .h264 sibling of a .jpg.
            Set<String> names = new HashSet<String>();
            for (File file : files) {
                names.add(file.getPath());
            }
            for (File file : files) {
                String path = file.getPath();
                if (path.endsWith(".mp4")) {
                    MediaItem video = new MediaItem(path, MediaItem.TYPE_VIDEO, true, file.lastModified());
                    video.duration = readDuration(path);
                    items.add(video);
                } else if (path.endsWith(".jpg") && !names.contains(path.replace(".jpg", ".mp4"))) {
                    boolean recorded = names.contains(path.replace(".jpg", ".h264"));
                    items.add(new MediaItem(path, MediaItem.TYPE_PHOTO, recorded, file.lastModified()));
                }
            }
        }
        MediaItem[] sorted = items.toArray(new MediaItem[items.size()]);
        Arrays.sort(sorted, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // Newest first; equal times fall back to path order, so the result does not depend
                // on listing order.
                return a.date == b.date ? a.path.compareTo(b.path) : (a.date > b.date ? -1 : 1);
            }
        });
        // Days are formatted in the device's time zone; Locale.US keeps the digits ASCII, so
        // titles compare reliably.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<PhotoGroup> result = new ArrayList<PhotoGroup>();
        PhotoGroup group = null;
        for (MediaItem item : sorted) {
            String title = day.format(new Date(item.date));
            // Because items are sorted newest first, one day's items are adjacent, so a new group
            // starts only when the day changes.
            if (group == null || !group.title.equals(title)) {
                group = new PhotoGroup(title);
                result.add(group);
            }
            group.items.add(item);
        }
        return result;
    }
}
