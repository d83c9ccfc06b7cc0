/*
 * Feeds the selection screen's grid from its videoList: one item view per video, showing its
 * thumbnail, with the path stored as the view's tag. The adapter is also every item's click
 * listener. A tap reads the tag and either returns it to the activity that asked for a result or
 * starts SegmentsMakingActivity with it. refresh must be called after videoList changes so the
 * grid redraws.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dji.videoeditor.media.MediaItem;

import dji.pilot.R;

/**
 * The screen's videos; a tap opens the segment cutting of that video, or, when the screen was
 * started for a result, answers it with the video (FILENAME).
 */
class VideoSelectionAdapter extends BaseAdapter implements View.OnClickListener {
    private final VideoSelectionForSegmentActivity activity;

    VideoSelectionAdapter(VideoSelectionForSegmentActivity activity) {
        this.activity = activity;
    }

    /** Shows the screen's list as it is now. */
    void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid.
        return activity.videoList == null ? 0 : activity.videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they don't stay with a video when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.resource_gridview_video_item, parent, false);
            // The listener is set only on inflation; a recycled view keeps it.
            view.setOnClickListener(this);
        }
        MediaItem item = activity.videoList.get(position);
        // The tag is set again on every bind, so a recycled view answers with its current video's
        // path.
        view.setTag(item.getPath());
        ((ImageView) view.findViewById(R.id.resource_item_thumbnail)).setImageBitmap(item.getThumbnail());
        // The item layout's number view is always hidden here.
        view.findViewById(R.id.resource_item_number).setVisibility(View.INVISIBLE);
        return view;
    }

    @Override
    public void onClick(View v) {
        // getCallingActivity is non-null only when this screen was started with
        // startActivityForResult, as ReplaceLineClickListener does.
        if (activity.getCallingActivity() != null) {
            // The path goes back as FILENAME with RESULT_OK, and the screen closes.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("FILENAME", (String) v.getTag()));
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, SegmentsMakingActivity.class);
        // Otherwise the path is passed as a one-element array under SELECTER_VIDEO_NUMBER; this
        // screen is not finished and stays below the cutting screen.
        intent.putExtra(SegmentsMakingActivity.SELECTER_VIDEO_NUMBER, new String[]{(String) v.getTag()});
        activity.startActivity(intent);
    }
}
