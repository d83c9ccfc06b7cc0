/*
 * Plays one finished film full screen with overlay controls and lets the user share or delete it.
 * onCreate checks the file_path and video_index extras, then runs initListeners, loadAnimations
 * and setupPlayer in that order, because setupPlayer attaches the listeners and creates uiHandler,
 * which showControls posts to. The overlay hides 2500 ms after the last showControls call. While
 * it is up, message 4097 refreshes the bar every 100 ms; while it is down, 4098 refreshes the
 * compact time label. Deleting returns the film's index to MyProductionActivity with RESULT_OK.
 */
package com.dji.videoeditor.production;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.utils.BitmapUtils;
import dji.log.Logger;

import dji.pilot.R;
import dji.pilot.fpv.util.DurationUtils;
import dji.pilot.publics.widget.DJIStateImageView;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

import java.io.File;

public class ProductionPlayerActivity extends BaseActivity {

    final void showTimeText(int cur_time, int finish_time)
    {
        timeText.setText(getString(R.string.fpv_playback_videotime, 
        		new Object[] { formatTime(cur_time), formatTime(finish_time) }));
    }
    
    /**
     * Prints element 1 of DurationUtils.splitTime before element 0, each padded to two digits. A
     * split of {5, 3} gives "03:05".
     */
    private String formatTime(int timer) {
    	int[] secondsFormat = DurationUtils.splitTime(timer);
        return String.format("%1$02d:%2$02d", 
        		new Object[] { Integer.valueOf(secondsFormat[1]), Integer.valueOf(secondsFormat[0])});
    }

    private void initListeners() {
        deleteListener = new DeleteFilmListener(this);
        deleteClickListener = new DeleteClickListener(this);
        seekBarListener = new ProductionProgressListener(this);
        clickableListener = new ClickableAreaListener(this);
        completionListener = new CompletionListener(this);
        errorListener = new ErrorListener(this);
        shareClickListener = new ShareClickListener(this);
    }

    /**
     * Calls go() while the video plays and show() otherwise.
     */
    private void updateBigPlayImage() {
        if (videoView.isPlaying()) {
            bigPlayImage.go();
        }else {
        	bigPlayImage.show();
        }
    }

    /**
     * Needs initListeners to have run first. uiHandler is created before showControls because
     * showControls posts to it.
     */
    private void setupPlayer() {

        deleteButton.setOnClickListener(deleteClickListener);
        deleteDialog = new DeleteConfirmDialog(this);
        deleteDialog.setConfirmListener(deleteListener);
        videoView.setVideoPath(filePath);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        clickableArea.setOnClickListener(clickableListener);
        shareButton.setOnClickListener(shareClickListener);
        shareText.setOnClickListener(shareClickListener);
        uiHandler = new PlayerHandler(this);
        showControls();
    }

    private void loadAnimations() {
        slideTopIn = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
        slideTopOut = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
        slideBottomIn = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
        slideBottomOut = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
    }

    /**
     * MyProductionActivity receives this under request code 0x4000 and removes the item at
     * video_index; the film's files are deleted there, not here.
     */
    final void deleteAndReturn() {
        Intent intent = new Intent(this, MyProductionActivity.class);
        intent.putExtra("video_index", videoIndex);
        Logger.log("delete onclick");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    final int updateProgress() {
    	// Returns 0 and leaves the bar alone while the user drags it; otherwise it returns the
    	// position in ms.
    	if (isSeeking) {
    		return 0;
    	}
    	int position = videoView.getCurrentPosition();
    	int duration = videoView.getDuration();        
        if (duration > 0) {
            // Per-mille of the duration, computed in long so that 1000 × position cannot overflow
            // an int. 30,000 ms of 120,000 ms gives 250.
            long pos = 1000L * position / duration;
            progressBar.setProgress((int) pos);
            int percent = videoView.getBufferPercentage();
            // Buffer percentage × 10 puts it on the same per-mille scale, so 40% becomes 400.
            progressBar.setSecondaryProgress(percent*10);            
        }      
        // Rounds ms to whole seconds: 1,499 gives 1 and 1,500 gives 2. The label is set even while
        // the duration is still 0.
        showTimeText(Math.round(position*1.0f/1000.0F), Math.round(duration*1.0f/1000.0F));
    	return position;
    }

    /**
     * Re-posts 4097 so the refresh repeats every 100 ms. The loop ends once seeking starts or the
     * operation bar is hidden, and hideControls also removes any pending 4097.
     */
    final void scheduleProgressUpdate() {
        updateProgress();
        if (!isSeeking && (operationBar.getVisibility() == View.VISIBLE)) {
            uiHandler.sendEmptyMessageDelayed(4097, 100L);
        }
    }

    // Handler messages: 4096 hides the controls, 4097 refreshes the progress bar, 4098 refreshes the time label
    final void showControls() {
        // Only the change from hidden to shown animates and swaps the compact time label for the
        // full bar.
        if(bottomContainer.getVisibility() != View.VISIBLE) {
            bottomContainer.show();
            bottomContainer.startAnimation(slideBottomIn);
            operationBar.show();
            operationBar.startAnimation(slideTopIn);
            updateProgress();
            totalTimeText.go();
        }
        updateBigPlayImage();
        // Removing 4098 stops the compact-label loop. Removing 4096 before re-posting restarts the
        // 2500 ms hide timer on every call.
        uiHandler.removeMessages(4098);
        uiHandler.removeMessages(4096);
        uiHandler.sendEmptyMessageDelayed(4096, 2500L);
        // Posted only when none is pending, so repeated calls never start a second 100 ms loop.
        if(!uiHandler.hasMessages(4097)) {
            uiHandler.sendEmptyMessage(4097);
        }
    }

    /**
     * Rewinds to 0 and clears both bar levels, then brings the controls back.
     */
    final void restartPlayback() {
    	bigPlayImage.show();
        videoView.seekTo(0);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        showControls();

    }

    final void hideControls() {
        if(bottomContainer.getVisibility() == View.VISIBLE) {
            bottomContainer.go();
            bottomContainer.startAnimation(slideBottomOut);
            operationBar.go();
            operationBar.startAnimation(slideTopOut);
            // Starts the 4098 loop that keeps the compact label current while the bar is hidden.
            updateTimeLabel();
        }
        uiHandler.removeMessages(4096);
        uiHandler.removeMessages(4097);
    }

    /**
     * Uses the same seconds rounding as updateProgress but formats with BitmapUtils. It re-posts
     * 4098 every 100 ms only while playing, so a paused video leaves the label fixed.
     */
    final void updateTimeLabel() {
        totalTimeText.show();
        int position = videoView.getCurrentPosition();
    	int duration = videoView.getDuration();
    	int current_time = Math.round(position*1.0f/1000.0F);
        int total_time = Math.round(duration*1.0f/1000.0F);
        totalTimeText.setText((new StringBuilder()).append(BitmapUtils.formatTime(current_time)).append("/").append(BitmapUtils.formatTime(total_time)).toString());
        if(videoView.isPlaying()) {
            uiHandler.sendEmptyMessageDelayed(4098, 100L);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_player);

        Intent intent = getIntent();
        filePath = intent.getStringExtra("file_path");
        videoIndex = intent.getIntExtra("video_index", -1);
        // A missing path, a missing file or the default index closes the screen before any setup
        // runs.
        if(filePath == null || !(new File(filePath)).exists() || videoIndex == -1) {
            finish();
            return;
        }
        findViewById(R.id.product_play_back_img).setOnClickListener(new BackClickListener(this));
        initListeners();
        loadAnimations();
        setupPlayer();
    }
  
    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts on every resume. bigPlayImage.go() comes after showControls and
        // overrides what updateBigPlayImage chose.
        videoView.start();
        showControls();
        bigPlayImage.go();
    }

    
    @net.a.a.a.b.c(a = R.id.btnShareTo)
    private ImageView shareButton;
	  @net.a.a.a.b.c(a = R.id.productiono_preview_share_text)
	    private DJITextView shareText;
    @net.a.a.a.b.c(a = R.id.productiono_preview_time_tv)
    private DJITextView timeText;
    @net.a.a.a.b.c(a = R.id.prod_prev_time_text)
    private DJITextView totalTimeText;
    @net.a.a.a.b.c(a = R.id.production_player_clickable_ly)
    private RelativeLayout clickableArea;
    @net.a.a.a.b.c(a = R.id.player_fragment_container_bottom)
    private DJIRelativeLayout bottomContainer;
    @net.a.a.a.b.c(a = R.id.production_prev_operation_ly)
    private DJILinearLayout operationBar;
    @net.a.a.a.b.c(a = R.id.btnVideoPlayerDelete)
    private DJIStateImageView deleteButton;
    @net.a.a.a.b.c(a = R.id.production_player_big_playimg)
    private DJIImageView bigPlayImage;

    @net.a.a.a.b.c(a = R.id.production_player_view)
    VideoView videoView;
    @net.a.a.a.b.c(a = R.id.production_preview_progress_sb)
    private SeekBar progressBar;
    private View.OnClickListener clickableListener = null;
    private View.OnClickListener shareClickListener = null;
    String filePath;
    /**
     * Position of this film in the list screen's grid, sent back on delete.
     */
    private int videoIndex;
    private MediaPlayer.OnCompletionListener completionListener = null;
    private MediaPlayer.OnErrorListener errorListener = null;
    private SeekBar.OnSeekBarChangeListener seekBarListener = null;
    private View.OnClickListener deleteClickListener;
	  DeleteConfirmDialog deleteDialog;
    private DeleteConfirmCallback deleteListener;
    /**
     * While true, updateProgress leaves the bar alone and scheduleProgressUpdate stops posting
     * 4097.
     */
    boolean isSeeking = false;
    PlayerHandler uiHandler = null;
    private Animation slideTopIn = null;
    private Animation slideTopOut = null;
    private Animation slideBottomIn = null;
    private Animation slideBottomOut = null;




}
