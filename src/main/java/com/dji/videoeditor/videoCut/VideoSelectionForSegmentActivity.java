/*
 * Grid screen listing the videos found by ProductionLoader through a VideoSelectionAdapter built
 * with the activity. onCreate, onStart and onResume each reload videoList. onStart and onResume
 * then call adapter.refresh, so the list is loaded and refreshed twice each time the screen comes
 * back into view.
 */
package com.dji.videoeditor.videoCut;

import android.os.Bundle;
import android.widget.GridView;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.utils.common.ProductionLoader;

import dji.pilot.R;

import java.util.List;

public class VideoSelectionForSegmentActivity extends BaseActivity {

    List<MediaItem> videoList;
    GridView gridView;
    VideoSelectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_selection_for_segment);

        gridView = (GridView) findViewById(R.id.video_selection_grid_view);
        videoList = ProductionLoader.loadVideos(this);

        adapter = new VideoSelectionAdapter(this);

        gridView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        videoList = ProductionLoader.loadVideos(this);
        adapter.refresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        videoList = ProductionLoader.loadVideos(this);
        adapter.refresh();
    }
}
