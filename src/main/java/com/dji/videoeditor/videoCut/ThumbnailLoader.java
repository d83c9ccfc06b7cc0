/*
 * Works in two steps. doInBackground reads the duration and grabs frames spaced evenly over the
 * video. onPostExecute, back on the main thread, adds one image view per frame plus a trailing
 * spacer to the segment container and stores the scale on the view. The duration field carries the
 * value from the first step to the second. When done, it tells the strip's listener that the
 * segments changed; an empty result or no duration leaves the view untouched and tells nobody.
 */
package com.dji.videoeditor.videoCut;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dji.videoeditor.utils.FrameUtils;
import com.dji.videoeditor.videolib.VideoLibHelper;

import java.util.ArrayList;

/**
 * Makes the strip's thumbnails, one a second of video, off the main thread, then lays them side
 * by side after the half-screen spacer (one more spacer after them lets the end reach the middle)
 * and sets the strip's scale: content width, ms per pixel and the width of the shortest segment.
 */
class ThumbnailLoader extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    /**
     * Caps the frame count, so a long video gets at most 120 thumbnails, spaced more than a second
     * apart.
     */
    private static final int MAX_THUMBNAILS = 120;
    private final MakingThumbnailHorizontalScrollView view;
    private long duration;

    ThumbnailLoader(MakingThumbnailHorizontalScrollView view) {
        this.view = view;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... params) {
        ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
        // Without a path nothing is grabbed, and onPostExecute then does nothing.
        if (view.videoPath == null) {
            return frames;
        }
        duration = VideoLibHelper.getVideoDuration(view.videoPath);
        // One frame per started second, between 1 and 120: 45300 ms gives 46, a 10-minute video
        // gives 120 and a 300 ms video gives 1.
        int count = (int) Math.min(MAX_THUMBNAILS, Math.max(1, (duration + 999) / 1000));
        for (int i = 0; i < count; i++) {
            // Frame i is taken at i*duration/count: with 46 frames over 45300 ms, frame 1 is at
            // 984 ms.
            frames.add(FrameUtils.getFrameAtTime(view.videoPath, (int) (i * duration / count)));
        }
        return frames;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> frames) {
        if (frames.isEmpty() || duration <= 0) {
            return;
        }
        // The measured height is used first, then the layout height, and never less than 1 pixel.
        int height = Math.max(1, view.viewHeight > 0 ? view.viewHeight : view.getLayoutParams().height);
        // Without a set thumbWidth, frames are 16:9: a height of 90 gives a width of 160.
        int width = view.thumbWidth > 0 ? view.thumbWidth : height * 16 / 9;
        int half = view.getDisplayWidth() / 2;
        view.thumbnails = frames;
        view.totalDuration = duration;
        // The content spans the frames only, without the spacers: 46 frames of 160 px give 7360
        // px.
        view.contentWidth = width * frames.size();
        view.scaleFactor = view.contentWidth / duration;
        // minSegmentWidth is the pixel width of 1000 ms at this scale.
        view.minSegmentWidth = (int) (view.scaleFactor * 1000);
        // The loop runs once more than there are frames: the extra view, half a display wide and
        // without a bitmap, is the trailing spacer.
        for (int i = 0; i <= frames.size(); i++) {
            ImageView image = new ImageView(view.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(i < frames.size() ? width : half, height);
            // Every view is shifted by half the display width, so the first frame begins half a
            // display in.
            params.leftMargin = half + i * width;
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(i < frames.size() ? frames.get(i) : null);
            view.segmentContainer.addView(image, params);
        }
        // Segment views added later come after these children, starting at firstSegIndex.
        view.firstSegIndex = view.segmentContainer.getChildCount();
        if (view.listener != null) {
            view.listener.onSegmentsChanged();
        }
    }
}
