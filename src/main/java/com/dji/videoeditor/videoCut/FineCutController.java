/*
 * Works out the fine cut strip's geometry from the video length and screen width. It then starts a
 * thread that extracts one frame per item and posts each frame to the main thread for the view. A
 * new setup or a call to release stops the previous thread at its next item.
 */
package com.dji.videoeditor.videoCut;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dji.videoeditor.utils.FrameUtils;

/**
 * The fine cut's thumbnails: one item a second of the playable length, each childWidth wide,
 * their frames made off the main thread. The first spacer puts time 0 under the left edge of
 * the cut window (leftWidth, the middle of the screen less half the window); the last one lets
 * the window reach the end.
 */
class FineCutController {
    private final FineCutActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    int leftWidth;
    int childWidth;
    int childHeight;
    int startOffset;
    int firstSpacerWidth;
    int lastSpacerWidth;
    private int count;
    private volatile Thread loader;

    FineCutController(FineCutActivity activity) {
        this.activity = activity;
    }

    /** Lays the items out for a window of duration ms over the video at path, and loads them. */
    void setup(int childWidth, int startOffset, int duration, final String path, final MyHscrolView view) {
        this.childWidth = childWidth;
        // Thumbnails are 16:9, so a 160 px wide item is 90 px high.
        this.childHeight = childWidth * 9 / 16;
        this.startOffset = startOffset;
        // At least 1 ms, so the divisions below never divide by zero.
        final int maxTime = Math.max(1, activity.maxTime);
        // Rounds up to whole seconds: 4500 ms gives 5 items.
        count = Math.max(1, (maxTime + 999) / 1000);
        // The window's pixel width is its share of the strip. With 5 items of 160 px over 5000 ms,
        // a 3000 ms window is 3000*160*5/5000 = 480 px.
        int window = duration * childWidth * count / maxTime;
        // On a 1080 px screen this centres the 480 px window with 300 px on each side, and the
        // last spacer is 1080-300-480 = 300 px.
        leftWidth = Math.max(0, (view.screenSize - window) / 2);
        firstSpacerWidth = leftWidth;
        lastSpacerWidth = Math.max(0, view.screenSize - leftWidth - window);
        final int items = count;
        loader = new Thread("fine-cut-thumbnails") {
            @Override
            public void run() {
                // loader == this is checked for each item, so release or a newer setup stops this
                // thread after its current frame.
                for (int i = 0; i < items && loader == this; i++) {
                    final int index = i;
                    // Item i shows the frame at i*maxTime/items, so item 2 of 5 over 5000 ms is at
                    // 2000 ms.
                    final Bitmap frame = FrameUtils.getFrameAtTime(path, i * maxTime / items);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.updateChildView(index, frame);
                        }
                    });
                }
            }
        };
        loader.start();
    }

    int getCount() {
        return count;
    }

    View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ThumbnailHolder holder = new ThumbnailHolder();
        holder.imageView = image;
        image.setTag(holder);
        return image;
    }

    /** Stops loading frames. */
    void release() {
        loader = null;
        // Also drops frames that were posted but not yet applied, so none reach the view after
        // release.
        handler.removeCallbacksAndMessages(null);
    }
}
