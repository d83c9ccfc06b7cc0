/*
 * Declares the player contract the editor's screens can drive, with methods to set a source and a
 * surface, prepare, play, pause, stop, seek and release. It reports changes through two nested
 * listener interfaces. Positions, durations and seek targets are whole milliseconds held in an
 * int.
 */
package com.dji.videoeditor.player;

import android.view.SurfaceHolder;

import java.io.IOException;

/** A video player of the editor (times in ms). */
public interface VideoPlayer {
    interface OnStateListener {
        /**
         * Called with the new playing flag, so one callback covers both start and pause.
         */
        void onStateChanged(boolean playing);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer player);
    }

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setAudioStreamType(int streamType);

    void prepare() throws IOException;

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int ms);

    void setOnStateListener(OnStateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);
}
