/*
 * Receives download events on the download's thread, stores them in volatile fields and hands
 * itself to runOnUiThread, so that run applies them to the views on the main thread. The
 * constructor claims the progress bar's tag and creates the template's download mark. Finishing
 * deletes the mark, sets full progress and stores the file. run then swaps the download controls
 * for the time label and plays the video.
 */
package com.dji.videoeditor.templateplaying;

import android.view.View;

import com.dji.core.utils.DownloadManager;
import com.dji.videoeditor.model.MediaTemplate;

import dji.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Shows the download of a template's video on the round progress bar; once the video is there
 * it plays in place of the background. Only the latest download shows (the round progress bar
 * holds its listener), and nothing after it was stopped by a tap. The template's download mark
 * stays until the video is whole.
 */
class DownloadProgressListener implements DownloadManager.Callback, Runnable {
    private final TemplatePlayingActivity activity;
    private final MediaTemplate template;
    private volatile int progress;
    private volatile File file;
    /**
     * Written on the download thread and read in run on the main thread, hence volatile.
     */
    private volatile boolean failed;

    DownloadProgressListener(TemplatePlayingActivity activity, MediaTemplate template) {
        this.activity = activity;
        this.template = template;
        activity.downloadProgressBar.setTag(this);
        try {
            template.getDownloadMark().createNewFile();
        } catch (IOException e) {
            // A mark that cannot be created is only logged, and the listener is still built.
            Logger.getInstance().log("TemplatePlaying", "no download mark for " + template.getName() + ": " + e, true, false);
        }
    }

    @Override
    public void onProgress(long current, long total) {
        if (total > 0) {
            // The percent is computed in long arithmetic before the cast, e.g. 512 of 2048 gives
            // 25. A zero or unknown total posts nothing.
            progress = (int) (current * 100 / total);
            activity.runOnUiThread(this);
        }
    }

    @Override
    public void onFinished(File file) {
        // The mark is deleted before the file is stored, so it is already gone when run sees the
        // file.
        template.getDownloadMark().delete();
        progress = 100;
        this.file = file;
        activity.runOnUiThread(this);
    }

    @Override
    public void onFailed(Exception e) {
        Logger.getInstance().log("TemplatePlaying", "video of " + template.getName() + " not downloaded: " + e, true, false);
        failed = true;
        activity.runOnUiThread(this);
    }

    /** On the main thread: shows where the download is. */
    @Override
    public void run() {
        // Either a newer listener owns the tag or the download was stopped, so this update is
        // dropped.
        if (!activity.isDownloading || activity.downloadProgressBar.getTag() != this) {
            return;
        }
        activity.downloadProgressBar.setProgress(progress);
        if (file != null) {
            activity.isDownloading = false;
            activity.downloadProgressBar.setVisibility(View.INVISIBLE);
            activity.downloadingText.setVisibility(View.INVISIBLE);
            activity.downloadButton.setVisibility(View.GONE);
            activity.downloadVideoText.setVisibility(View.GONE);
            activity.createTipText.setVisibility(View.GONE);
            activity.pauseInfoView.setVisibility(View.GONE);
            activity.timeText.setVisibility(View.VISIBLE);
            activity.isPreviewing = true;
            activity.addFragment(file.getAbsolutePath());
        } else if (failed) {
            activity.isDownloading = false;
            activity.downloadProgressBar.setVisibility(View.INVISIBLE);
            activity.downloadingText.setVisibility(View.INVISIBLE);
        }
    }
}
