/*
 * Builds the making screen's segment list at construction, one whole segment from 0 to the full
 * length for each local video. The list is kept in order and reordered by moveSegment. It feeds
 * two views: getView gives the grid's numbered squares, and the cell methods fill the scrolling
 * strip. First frames are cached by cell tag and shared by both views. The strip's geometry comes
 * from getWidth, getSpacing and getStartMargin, and onScrolled turns a scroll offset back into
 * film time.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.model.VideoSegment;
import com.dji.videoeditor.utils.BitmapUtils;
import com.dji.videoeditor.utils.FrameUtils;
import com.dji.videoeditor.utils.common.ProductionLoader;
import com.dji.videoeditor.videoCut.ItemCellLayout;
import com.dji.videoeditor.videolib.VideoLibHelper;

import dji.pilot.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The film's segments (one per local video, whole), for the grid (numbered squares) and for the
 * segment strip (cells as wide as their length, one cell height per 3 s, after half a screen).
 */
public class SegmentAdapter extends BaseAdapter {
    /**
     * The gap between strip cells, in pixels.
     */
    private static final int SPACING = 4;
    private final Activity activity;
    private final List<VideoSegment> segments = new ArrayList<VideoSegment>();
    /**
     * Both the grid square's side and the strip's cell height; it also scales the strip's pixels
     * per millisecond.
     */
    private final int height;
    /** Each segment's first frame, by cell tag, so that a rebind does not grab it again. */
    private final Map<String, Bitmap> frames = new HashMap<String, Bitmap>();
    private final TextView timeText;

    public SegmentAdapter(Activity activity) {
        this.activity = activity;
        this.height = activity.getResources().getDimensionPixelSize(R.dimen.dp_60_in_sw320dp);
        // The time text must already be in the activity's content view when the adapter is built,
        // since onScrolled writes to it.
        this.timeText = (TextView) activity.findViewById(R.id.production_time_text);
        for (MediaItem item : ProductionLoader.loadVideos(activity)) {
            // Each video enters whole, from 0 to its full length, in the order the loader returns
            // them.
            segments.add(new VideoSegment(item.getPath(), 0, VideoLibHelper.getVideoDuration(item.getPath())));
        }
    }

    public VideoSegment getSegment(int position) {
        return segments.get(position);
    }

    /** Puts the segment at from to the place to; the ones between shift over. */
    public void moveSegment(int from, int to) {
        // The target index counts in the list after removal. Moving 0 to 2 in A, B, C, D gives B,
        // C, A, D.
        segments.add(to, segments.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return segments.size();
    }

    @Override
    public Object getItem(int position) {
        return segments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** A grid square: the segment's first frame and its number. */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is assumed to be a SquareLayout, since this adapter only creates those.
        SquareLayout square = view != null ? (SquareLayout) view : new SquareLayout(activity);
        square.setLayoutParams(new AbsListView.LayoutParams(height, height));
        square.setBgBitmap(getFrame(position), Color.WHITE, 2);
        // Numbers start at 1 for the viewer, while positions start at 0.
        square.setNumberText(String.valueOf(position + 1));
        return square;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth(int position) {
        VideoSegment segment = segments.get(position);
        // Gives height pixels per 3000 ms, floored at half a height. With height 120, a 6000 ms
        // segment is 240 px wide, and a 1000 ms one gives 40, which is raised to 60.
        return (int) Math.max(height / 2, (segment.getEndTime() - segment.getStartTime()) * height / 3000);
    }

    public int getSpacing() {
        return SPACING;
    }

    public int getStartMargin() {
        // Half a screen of margin lets the first cell start at the screen's centre.
        return getScreenWidth() / 2;
    }

    public int getScreenWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /** The cells whose width counts as the film before the time line: all of them. */
    public int getLeftCount() {
        return getCount();
    }

    public Object getTag(int position) {
        // The file name alone, so two segments of the same file share a tag here, unlike
        // getCellTag.
        return segments.get(position).getFileName();
    }

    /** The segment's first frame, grabbed once (a null one is tried again at the next bind). */
    private Bitmap getFrame(int position) {
        String tag = getCellTag(position);
        // Keyed by the cell tag, so a trimmed segment grabs a new frame while an unchanged one
        // reuses its cached frame.
        Bitmap frame = frames.get(tag);
        if (frame == null) {
            VideoSegment segment = segments.get(position);
            // Taken at the segment's start time, cast to int.
            frame = FrameUtils.getFrameAtTime(segment.getFileName(), (int) segment.getStartTime());
            frames.put(tag, frame);
        }
        return frame;
    }

    /** Changes when the cell must be drawn again: another file or other times. */
    public String getCellTag(int position) {
        VideoSegment segment = segments.get(position);
        // File, start and end together. A trim changes the tag, while a plain move keeps it.
        return segment.getFileName() + ":" + segment.getStartTime() + "-" + segment.getEndTime();
    }

    /** Any change of a segment lays the whole strip out again. */
    public boolean isSegmentChanged(int position) {
        return true;
    }

    /** Fills a strip cell: the segment's first frame and its length; a picked-up cell is faded. */
    public void onCellBound(ItemCellLayout cell, int position, boolean isDragCell) {
        // The image and the time text are added once, on the first bind. The text must be child 1,
        // because later binds read it by that index.
        if (cell.getHolder() == null) {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView time = new TextView(activity);
            time.setTextColor(Color.WHITE);
            cell.addView(time);
            cell.setHolder(image);
        }
        VideoSegment segment = segments.get(position);
        ImageView image = (ImageView) cell.getHolder();
        image.setImageBitmap(getFrame(position));
        ((TextView) cell.getChildAt(1)).setText(BitmapUtils.formatTime((int) ((segment.getEndTime() - segment.getStartTime()) / 1000)));
        // A cell being dragged is drawn at half alpha and restored to full on its next normal
        // bind.
        cell.setAlpha(isDragCell ? 0.5f : 1f);
    }

    /**
     * Drops the image view's reference only; the frames map still holds the bitmap for the next
     * bind.
     */
    public void onCellRecycled(ItemCellLayout cell, int position) {
        if (cell.getHolder() != null) {
            ((ImageView) cell.getHolder()).setImageBitmap(null);
        }
    }

    /** The film time at the strip offset, in the screen's time text. */
    public void onScrolled(int scrollX, int leftSegmentsWidth) {
        long total = 0;
        for (VideoSegment segment : segments) {
            // The total is recomputed on every scroll, so it always matches the current trims.
            total += segment.getEndTime() - segment.getStartTime();
        }
        // The offset is clamped to the strip width and scaled to the total. With 30000 ms over 600
        // px, scrolling 200 px gives 10000 ms, and a zero width gives 0.
        long time = leftSegmentsWidth > 0 ? total * Math.min(scrollX, leftSegmentsWidth) / leftSegmentsWidth : 0;
        // Shown in whole seconds, so 10000 ms is passed as 10.
        timeText.setText(BitmapUtils.formatTime((int) (time / 1000)));
    }

    /** A touch on the strip closes the template list. */
    public void onTouchStart() {
        View list = activity.findViewById(R.id.production_template_listview);
        if (list.getVisibility() == View.VISIBLE) {
            // Goes through the template button's own click, so closing runs the same path as
            // pressing that button.
            activity.findViewById(R.id.production_template_btn).performClick();
        }
    }

    /** A held cell stays in place while the finger moves; it lands where the finger is lifted. */
    public void onTouchMove(int position, MotionEvent event) {
    }
}
