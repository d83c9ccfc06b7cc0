/*
 * Builds a film preview on top of a VideoView for the clips and a looping MediaPlayer for the
 * music. A 100 ms main-thread tick (run) both detects each clip's end time and reports the film
 * position. The film position is the sum of the earlier clips' lengths plus the offset into the
 * current clip. Seeks are posted to the main handler, and play changes clips by loading a new path
 * and applying the offset in onPrepared. onResume creates the music player and starts the tick;
 * onPause stops both and releases the player.
 */
package com.dji.videoeditor.fragments;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import dji.log.Logger;

import java.io.IOException;

/**
 * Previews a film: plays the clips one after the other, each from its start to its end time (ms),
 * over the template's music, and starts over after the last. The listener hears the film position
 * (ms) about ten times a second. Seeks may come from any thread.
 */
public class PlayerFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, Runnable {
    public interface PlaybackListener {
        void onProgress(int position);
    }

    private static final String ARG_FILES = "files";
    private static final String ARG_STARTS = "starts";
    private static final String ARG_ENDS = "ends";
    private static final String ARG_MUSIC = "music";

    /**
     * All seeks, ticks and clip switches run on this main-looper handler, so the clip arrays are
     * only read on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoView videoView;
    private MediaPlayer music;
    private PlaybackListener listener;
    private String[] files;
    private double[] starts;
    private double[] ends;
    private String musicPath;
    /**
     * Index of the clip loaded in the VideoView, or -1 when none is loaded; -1 forces the next
     * play call to load its path again.
     */
    private int clip = -1;
    /**
     * The offset within the clip, kept until the new path is prepared, because a seek cannot be
     * applied before that.
     */
    private int pendingOffset;
    private boolean exporting;

    /**
     * The three arrays run in parallel: entry i is a file with its start and end time in ms.
     */
    public static PlayerFragment newInstance(String[] files, double[] starts, double[] ends, String music) {
        PlayerFragment fragment = new PlayerFragment();
        Bundle args = new Bundle();
        args.putStringArray(ARG_FILES, files);
        args.putDoubleArray(ARG_STARTS, starts);
        args.putDoubleArray(ARG_ENDS, ends);
        args.putString(ARG_MUSIC, music);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        files = args.getStringArray(ARG_FILES);
        starts = args.getDoubleArray(ARG_STARTS);
        ends = args.getDoubleArray(ARG_ENDS);
        musicPath = args.getString(ARG_MUSIC);
        videoView = new VideoView(getActivity());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        return videoView;
    }

    @Override
    public void onResume() {
        super.onResume();
        music = new MediaPlayer();
        try {
            // If the music cannot be loaded, the failure is only logged and the preview plays
            // without music.
            music.setDataSource(musicPath);
            music.prepare();
            music.setLooping(true);
        } catch (IOException e) {
            Logger.log("no preview music " + musicPath + ": " + e);
        }
        // Starts the film from its beginning every time the fragment resumes.
        play(0, 0);
        handler.post(this);
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(this);
        videoView.stopPlayback();
        // Resetting clip means the play(0, 0) in onResume reloads the first clip instead of
        // seeking within a stopped player.
        clip = -1;
        // The music player is released here and a new one is created in the next onResume.
        music.release();
        super.onPause();
    }

    /** While the film is exported the preview holds still. */
    public void setExporting(boolean exporting) {
        this.exporting = exporting;
        if (exporting) {
            videoView.pause();
            if (music.isPlaying()) {
                music.pause();
            }
        } else {
            videoView.start();
        }
    }

    /** New clips, the preview going on from where it is. */
    public void updateSources(String[] files, double[] starts, double[] ends, String music) {
        // The position is taken before the arrays are replaced, because getPosition reads the old
        // clip lengths.
        int position = getPosition();
        setSources(files, starts, ends, music);
        seekTo(position);
    }

    /** New clips, the preview starting over. */
    public void resetSources(String[] files, double[] starts, double[] ends, String music) {
        setSources(files, starts, ends, music);
        seekTo(0);
    }

    private void setSources(String[] files, double[] starts, double[] ends, String music) {
        this.files = files;
        this.starts = starts;
        this.ends = ends;
        this.musicPath = music;
        // Marks no clip as loaded, so the following seek loads the new file even when its index
        // matches the old one.
        clip = -1;
    }

    /** Goes to position ms of the film (past the last clip: its end). */
    public void seekTo(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int left = position;
                // Example: the clip lengths are 3000 and 2000 ms. A seek to 4000 passes the first
                // clip (1000 is left) and plays clip 1 at 1000. A seek to 9000 reaches the last
                // clip and is capped at 2000, its end.
                for (int i = 0; i < files.length; i++) {
                    // The cast truncates fractional milliseconds of each clip length.
                    int length = (int) (ends[i] - starts[i]);
                    if (left < length || i == files.length - 1) {
                        play(i, Math.min(left, length));
                        return;
                    }
                    left -= length;
                }
            }
        });
    }

    /** The film position in ms. */
    private int getPosition() {
        int position = 0;
        for (int i = 0; i < clip; i++) {
            position += (int) (ends[i] - starts[i]);
        }
        // Example: clip 1 starts at 500 ms in its file and the video is at 1500 ms, which gives
        // 3000 + 1500 - 500 = 4000.
        return clip < 0 ? 0 : position + videoView.getCurrentPosition() - (int) starts[clip];
    }

    private void play(int index, int offset) {
        // Returns without doing anything if the view has not been created yet or the film has no
        // clips.
        if (videoView == null || files.length == 0) {
            return;
        }
        if (index != clip) {
            clip = index;
            pendingOffset = offset;
            // Loading is asynchronous; onPrepared seeks to starts[index] + pendingOffset and then
            // starts playback.
            videoView.setVideoPath(files[index]);
        } else {
            // The same clip is already prepared, so it can seek at once to the clip start plus the
            // offset.
            videoView.seekTo((int) starts[index] + offset);
        }
        // Keeps the music on the film position, so that it follows seeks and clip changes.
        music.seekTo(getPosition());
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        videoView.seekTo((int) starts[clip] + pendingOffset);
        // During an export the clip is prepared and positioned but not started.
        if (!exporting) {
            videoView.start();
            if (!music.isPlaying()) {
                music.start();
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // The file ended before the clip's end time; the modulo wraps from the last clip back to
        // clip 0.
        play((clip + 1) % files.length, 0);
    }

    /** Moves to the next clip at the end time of this one, and tells the position. */
    @Override
    public void run() {
        // Clips are usually shorter than their files, so the tick catches the end time, checking
        // at most 100 ms late.
        if (clip >= 0 && videoView.getCurrentPosition() >= ends[clip]) {
            play((clip + 1) % files.length, 0);
        }
        if (listener != null && !exporting) {
            listener.onProgress(getPosition());
        }
        // Reschedules itself; the loop only ends through removeCallbacks in onPause.
        handler.postDelayed(this, 100);
    }
}
