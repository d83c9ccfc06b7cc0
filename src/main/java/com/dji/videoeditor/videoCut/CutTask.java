/*
 * Cuts the segments one at a time through the video engine, working from a snapshot of the segment
 * list, and stops at the first failure. Each output is named from the source name without its
 * extension, its 1-based segment number and one timestamp shared by the whole run. A file is
 * recorded even when its cut failed.
 */
package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.model.CutSegment;
import com.dji.videoeditor.videolib.VideoLibHelper;

import dji.pilot.usercenter.video.AlbumDataManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Cuts every marked segment out of the video into its own file beside the aircraft's videos
 * (name_1_date.mp4, ...), telling the listener how far it got (percent of the whole length).
 */
class CutTask implements Runnable {
    interface Listener {
        void onStarted();

        void onProgress(int percent);

        void onFinished(List<String> files, boolean success);
    }

    private final SegmentsMakingActivity activity;
    private Listener listener;

    CutTask(SegmentsMakingActivity activity) {
        this.activity = activity;
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onStarted();
        String source = activity.movicePath[0];
        // Strips only the last extension, so clip.v1.mp4 becomes clip.v1.
        String name = new File(source).getName().replaceFirst("\\.[^.]*$", "");
        String date = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        List<String> files = new ArrayList<String>();
        boolean success = true;
        // A copy, so segments changed on the screen during the cut do not affect this run.
        List<CutSegment> segments = new ArrayList<CutSegment>(activity.mCutProjectManager.getSegments());
        for (int i = 0; i < segments.size() && success; i++) {
            CutSegment segment = segments.get(i);
            String dst = new File(AlbumDataManager.getAlbumDir(), name + "_" + (i + 1) + "_" + date + ".mp4").getPath();
            success = VideoLibHelper.videoCut(source, segment.startTime, segment.endTime, dst,
                    activity.new SaveCutCallBack(activity.videoCutTotalTime)) == 0;
            files.add(dst);
            activity.videoCutCurrTime = VideoLibHelper.videoCutCurrTimeGet();
            // Percent is the engine's current time over the total cut time; for example, 4500 of
            // 9000 ms gives 50.
            listener.onProgress((int) (activity.videoCutCurrTime * 100 / activity.videoCutTotalTime));
        }
        listener.onFinished(files, success);
    }
}
