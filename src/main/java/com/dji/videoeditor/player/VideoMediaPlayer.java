/*
 * Wraps one android.media.MediaPlayer behind the VideoPlayer interface. It adds a state listener,
 * told true after start and false after pause, stop or the end of playback. Calls pass straight
 * through, so MediaPlayer's order holds: set the data source, prepare, then start; reset returns
 * it to idle and release ends it.
 */
package com.dji.videoeditor.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The editor's player on Android's MediaPlayer; tells when it starts or stops playing. */
public class VideoMediaPlayer implements VideoPlayer, MediaPlayer.OnCompletionListener {
    private final MediaPlayer player = new MediaPlayer();
    private OnStateListener stateListener;
    private OnCompletionListener completionListener;

    public VideoMediaPlayer() {
        // The wrapper hears the end of playback itself, so it can report the stopped state before
        // passing the event on.
        player.setOnCompletionListener(this);
    }

    private void tell(boolean playing) {
        if (stateListener != null) {
            stateListener.onStateChanged(playing);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void prepare() throws IOException {
        player.prepare();
    }

    @Override
    public void start() {
        player.start();
        // The listener is told only after the call returns; if MediaPlayer throws from a wrong
        // state, nothing is reported.
        tell(true);
    }

    @Override
    public void pause() {
        player.pause();
        tell(false);
    }

    @Override
    public void stop() {
        player.stop();
        tell(false);
    }

    @Override
    public void reset() {
        // Neither reset nor release tells the state listener, even when it stops playback.
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int ms) {
        player.seekTo(ms);
    }

    @Override
    public void setOnStateListener(OnStateListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        tell(false);
        if (completionListener != null) {
            // The listener gets this wrapper, not the MediaPlayer.
            completionListener.onCompletion(this);
        }
    }
}
