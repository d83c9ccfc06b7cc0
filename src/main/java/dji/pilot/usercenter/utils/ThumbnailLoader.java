/*
 * Process-wide thumbnail source. loadThumbnail answers from an in-memory cache; otherwise it makes
 * the bitmap on one worker thread with make, caches it, and sets it on the main thread. Bitmaps
 * are keyed by path only, and the view's tag decides whether a finished bitmap is still wanted.
 */
package dji.pilot.usercenter.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of local photos and videos, made off the main thread and kept in memory. The image
 * view's tag is set to the path it shows, so a late thumbnail of another path is dropped.
 */
public class ThumbnailLoader {
    private static final ThumbnailLoader instance = new ThumbnailLoader();
    /**
     * LruCache counts entries by default, so at most 32 thumbnails are kept, whatever their pixel
     * size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    /**
     * A single thread, so thumbnails are made one at a time in request order.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    public void clearCache() {
        cache.evictAll();
    }

    /**
     * The argument order puts height before width. A cached bitmap is shown at once, even if it
     * was made at another size.
     */
    public void loadThumbnail(final ImageView view, final String path, final int height, final int width) {
        // The tag is set before anything else, so a bitmap still pending for an earlier path on
        // this reused view is dropped when it arrives.
        view.setTag(path);
        Bitmap cached = cache.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = make(path, height, width);
                // A file that cannot be decoded leaves the view unchanged and is tried again on
                // the next request.
                if (bitmap == null) {
                    return;
                }
                cache.put(path, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    static Bitmap make(String path, int height, int width) {
        Bitmap source;
        if (path.endsWith(".mp4")) {
            source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The largest whole factor that keeps both sides at least the target size. For
            // example, 4000x3000 down to 200x150 gives min(20, 20) = 20. Zero target sizes are
            // treated as 1, and the factor never drops below 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
            options.inJustDecodeBounds = false;
            source = BitmapFactory.decodeFile(path, options);
        }
        // extractThumbnail scales and centre-crops to exactly width by height.
        return source == null ? null : ThumbnailUtils.extractThumbnail(source, width, height);
    }
}
