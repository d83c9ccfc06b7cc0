/*
 * Shows one looping template preview in a VideoView. Loading starts in onCreateView. onPrepared
 * turns on looping, starts playback, reports the duration and starts a 200 ms position tick, which
 * onError and onDestroyView cancel. Taps toggle playback and report the new paused state. The
 * three listeners are optional and may be set at any time before the events they receive.
 */
package com.dji.videoeditor.fragments;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * Plays a template's preview video over and over. A tap pauses or resumes it; the listeners hear
 * that it is ready, where it is (about five times a second) and whether it is paused, and errors.
 */
public class TemplateFragment extends Fragment implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, View.OnClickListener, Runnable {
    private static final String ARG_PATH = "path";

    public interface ReadyListener {
        void onReady(int duration);
    }

    public interface StateListener {
        void onProgress(int position);

        void onPauseChanged(boolean paused);
    }

    public interface ErrorListener {
        void onError(int what);
    }

    private VideoView videoView;
    /**
     * Created without a looper argument, so it uses the looper of the thread that creates the
     * fragment.
     */
    private final Handler handler = new Handler();
    private ReadyListener readyListener;
    private StateListener stateListener;
    private ErrorListener errorListener;

    public static TemplateFragment newInstance(String path) {
        TemplateFragment fragment = new TemplateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    public void setReadyListener(ReadyListener listener) {
        readyListener = listener;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new VideoView(getActivity());
        videoView.setOnPreparedListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnClickListener(this);
        videoView.setVideoPath(getArguments().getString(ARG_PATH));
        return videoView;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Looping is set on the prepared player itself, since VideoView offers no looping setting.
        player.setLooping(true);
        videoView.start();
        if (readyListener != null) {
            // The duration is in ms and is only known once the video is prepared.
            readyListener.onReady(videoView.getDuration());
        }
        // The position tick starts only when the video is ready, so nothing is reported before
        // onReady.
        handler.post(this);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Stops the tick so that no positions are reported from a failed player.
        handler.removeCallbacks(this);
        if (errorListener != null) {
            errorListener.onError(what);
        }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        return true;
    }

    @Override
    public void onClick(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        if (stateListener != null) {
            // The state is read after the toggle, so the listener gets the new paused value.
            stateListener.onPauseChanged(!videoView.isPlaying());
        }
    }

    /** Reports the position while the fragment is shown. */
    @Override
    public void run() {
        // Positions are reported only while the video is playing, so a paused preview sends
        // nothing.
        if (stateListener != null && videoView.isPlaying()) {
            stateListener.onProgress(videoView.getCurrentPosition());
        }
        handler.postDelayed(this, 200);
    }

    @Override
    public void onDestroyView() {
        // Without this, the tick would keep running against a view that has been torn down.
        handler.removeCallbacks(this);
        videoView.stopPlayback();
        super.onDestroyView();
    }
}
