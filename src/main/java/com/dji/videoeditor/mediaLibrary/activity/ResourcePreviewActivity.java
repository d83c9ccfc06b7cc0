/*
 * Plays the file named by EXTRA_PATH in the layout's VideoView, starting each time the screen
 * resumes and pausing when it leaves. Back only closes the screen, so the caller gets the default
 * result. Delete stops playback, removes the file and returns RESULT_OK with the grid position it
 * was given.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.R;

import java.io.File;

/**
 * Plays one video of the clip grid (EXTRA_PATH). Delete removes the file and hands its grid
 * position (EXTRA_DELETE_POSITION) back.
 */
public class ResourcePreviewActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_PATH = "EXTRA_PATH";
    public static final String EXTRA_DELETE_POSITION = "EXTRA_DELETE_POSITION";

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_preview);
        videoView = (VideoView) findViewById(R.id.resource_preview_video);
        videoView.setVideoPath(getIntent().getStringExtra(EXTRA_PATH));
        findViewById(R.id.resource_preview_back).setOnClickListener(this);
        findViewById(R.id.resource_preview_delete).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.resource_preview_delete) {
            // Stops and releases the player before the file under it is removed.
            videoView.stopPlayback();
            new File(getIntent().getStringExtra(EXTRA_PATH)).delete();
            Intent data = new Intent();
            // The position goes back as it arrived, or -1 when the caller gave none.
            data.putExtra(EXTRA_DELETE_POSITION, getIntent().getIntExtra(EXTRA_DELETE_POSITION, -1));
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
