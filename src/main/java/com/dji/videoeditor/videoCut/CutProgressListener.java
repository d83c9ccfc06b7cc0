/*
 * Relays CutTask's callbacks to the UI thread through runOnUiThread. It flags the screen as saving
 * while the cut runs and drives the progress bar. At the end it either finishes the screen or
 * deletes the output files and keeps the screen open.
 */
package com.dji.videoeditor.videoCut;

import android.view.View;
import android.widget.Toast;

import dji.pilot.R;

import java.io.File;
import java.util.List;

/** Shows the cut on the screen: the progress ring, then the screen closes (or a failure stays). */
class CutProgressListener implements CutTask.Listener {
    private final SegmentsMakingActivity activity;

    CutProgressListener(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isSaveing stays true until onFinished clears it.
                activity.isSaveing = true;
                activity.mRProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onProgress(final int percent) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mRProgressBar.setProgress(percent);
            }
        });
    }

    @Override
    public void onFinished(final List<String> files, final boolean success) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isSaveing = false;
                activity.mRProgressBar.setVisibility(View.GONE);
                if (success) {
                    Toast.makeText(activity, R.string.ve_cut_done, Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    // On failure, every file the task listed is deleted, including segments cut
                    // successfully before the one that failed.
                    for (String file : files) {
                        new File(file).delete();
                    }
                    Toast.makeText(activity, R.string.ve_cut_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
