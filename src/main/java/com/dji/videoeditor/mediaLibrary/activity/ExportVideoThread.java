/*
 * A thread that starts the video engine's concatenation of the activity's clip arrays into path
 * and acts as its callback. Each callback posts its view changes to the activity's handler. Only
 * onFinished with error code 0 saves a ShareRecord, and it always restores the export button, the
 * preview and the isSaveing flag.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.utils.PathUtils;
import com.dji.videoeditor.videolib.VideoLibHelper;

import dji.log.Logger;
import dji.pilot.R;

/**
 * Exports the film: the video engine joins the clips (with the closing watermark) into path,
 * showing its progress; the film's record keeps the number of clips joined; the screen takes the
 * back key again when it ends.
 */
class ExportVideoThread extends Thread implements ResourceSelectionActivity.SaveConcatCallBack {
    private final ResourceSelectionActivity activity;
    private final String path;
    private final String date;

    ExportVideoThread(ResourceSelectionActivity activity, String path, String date) {
        this.activity = activity;
        this.path = path;
        this.date = date;
    }

    @Override
    public void run() {
        // The progress state is reset before each concatenation starts.
        VideoLibHelper.videoConcatProgInit();
        VideoLibHelper.videoConcat(activity.mFilePaths, activity.mStartTimes, activity.mEndTimes, path,
                PathUtils.getExportCachePath(activity), this);
    }

    @Override
    public void onStarted() {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.mRoundProgressBar.setProgress(0);
                activity.mSaveView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onProgressUpdate(final int progress) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.mRoundProgressBar.setProgress(progress);
            }
        });
    }

    @Override
    public void onFinished(final int errorCode) {
        // date is used only in this log line.
        Logger.log("export " + date + " finished: " + errorCode);
        // Only a successful export gets a record; a failed one leaves no trace apart from the
        // toast.
        if (errorCode == 0) {
            ShareRecord record = new ShareRecord(path);
            record.slices = activity.mFilePaths.length;
            record.save();
        }
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                activity.mSaveView.setVisibility(View.GONE);
                ((Button) activity.findViewById(R.id.production_export_button)).setText(R.string.ve_export);
                if (activity.playerFragment != null) {
                    activity.playerFragment.setExporting(false);
                }
                // Cleared on both success and failure, so another export can start either way.
                activity.isSaveing = false;
                Toast.makeText(activity, errorCode == 0 ? R.string.ve_export_done : R.string.ve_export_failed,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
