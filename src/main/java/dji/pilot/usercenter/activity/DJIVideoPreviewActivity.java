/*
 * Plays one video file, passed in as a VideoPreviewInfo by launch, in a VideoView with a header
 * (back, share) and a bottom control bar (play/pause, stop, seek bar, time). Playback starts as
 * soon as onCreate has read the extras and wired the listeners. Every touch shows the bars,
 * reposts handler message 4096 with a 2500 ms delay and posts message 4097 if none is queued.
 * scheduleProgressUpdate refreshes the seek bar and time, and reposts 4097 a second later while
 * the bar is visible and no drag is in progress. The isSeeking flag is shared between the seek
 * callbacks and updateProgress.
 */
package dji.pilot.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.dji.frame.util.ActionTracker;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;

import dji.pilot.R;
import dji.pilot.fpv.util.DurationUtils;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.PublicConstants;
import dji.pilot.publics.widget.DJIStateImageView;
import dji.pilot.usercenter.mode.VideoPreviewInfo;
import dji.pilot.usercenter.share.ShareChannel;
import dji.pilot.usercenter.share.ShareIntentFactory;
import dji.pilot.usercenter.share.ShareResult;
import dji.pilot.usercenter.widget.VideoControlPanel;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

public class DJIVideoPreviewActivity extends BaseActivity {
   @net.a.a.a.b.c(a = R.id.video_preview_head_ly)
   private DJIRelativeLayout headLayout;
   @net.a.a.a.b.c(a = R.id.video_preview_head_back_img)
   private DJIImageView headBackImage;
   @net.a.a.a.b.c(a = R.id.video_preview_head_title_tv)
   private DJITextView headTitleView;
   @net.a.a.a.b.c(a = R.id.video_preview_head_share_img)
   private DJIImageView headShareImage;
   @net.a.a.a.b.c(a = R.id.video_preview_play_big_img)
   DJIStateImageView playBigImage;
   @net.a.a.a.b.c(a = R.id.video_preview_vv)
   private VideoView videoView;
   @net.a.a.a.b.c(a = R.id.video_preview_operation_ly)
   private DJILinearLayout operationLayout;
   @net.a.a.a.b.c(a = R.id.video_preview_operation_img)
   private DJIStateImageView operationImage;
   @net.a.a.a.b.c(a = R.id.video_preview_stop_img)
   private DJIStateImageView stopImage;
   @net.a.a.a.b.c(a = R.id.video_preview_progress_sb)
   private SeekBar progressSeekBar;
   @net.a.a.a.b.c(a = R.id.video_preview_time_tv)
   private DJITextView timeView;
   /**
    * Share panel, created on the first share tap and reused after that.
    */
   private VideoControlPanel controlPanel = null;
   private AdapterView.OnItemClickListener itemClickListener = null;
   private SeekBar.OnSeekBarChangeListener seekBarListener = null;
   private View.OnClickListener clickListener = null;
   /**
    * Read from key_source. Sharing only acts when it is 0.
    */
   private int source = 0;
   VideoPreviewInfo videoInfo = null;
   private MediaPlayer.OnCompletionListener completionListener = null;
   private MediaPlayer.OnErrorListener errorListener = null;
   /**
    * True while the user drags the seek bar. updateProgress then leaves the bar and time alone,
    * and message 4097 is not reposted.
    */
   private boolean isSeeking = false;
   /**
    * Set only when onPause actually paused a playing video, so onResume restarts only playback it
    * stopped itself.
    */
   private boolean wasPlayingBeforePause = false;
   private ControlHandler handler = null;
   private Animation headShowAnim = null;
   private Animation headHideAnim = null;
   private Animation footShowAnim = null;
   private Animation footHideAnim = null;

   /**
    * Prints element 1 and then element 0 of DurationUtils.splitTime as two zero-padded fields
    * joined by a colon; for example, 7 and 5 give 07:05.
    */
   private String formatTime(int value) {
      int[] timeArray = DurationUtils.splitTime(value);
      return String.format("%1$02d:%2$02d", timeArray[1], timeArray[0]);
   }

   private void createPlaybackListeners() {
      this.completionListener = new PlaybackCompletionListener(this);
      this.errorListener = new PlaybackErrorListener(this);
   }

   /**
    * Both arguments are whole seconds, because callers divide milliseconds by 1000 first.
    */
   private void showTimeText(int position, int total) {
      this.timeView.setText(this.getString(R.string.fpv_playback_videotime, this.formatTime(position), this.formatTime(total)));
   }

   /**
    * The panel is closed first, and nothing happens unless source is 0. shareId is the clicked
    * row's id, compared against the two channel view ids. Youku needs only its app installed,
    * while YouTube also needs ShareResult.supported, and each failure shows its own toast.
    */
   private void shareToChannel(int sourceId, long shareId) {
      this.dismissControlPanel();
      if(this.source == 0) {
         if(shareId == R.id.video_preview_share_youku) {
            ShareResult result = new ShareResult();
            Intent shareIntent = ShareIntentFactory.createChannelIntent(this, Scheme.FILE.crop(this.videoInfo.path), ShareChannel.YOUKU, result);
            if(result.installed) {
               this.startActivity(shareIntent);
            } else {
               Toast.makeText(this.getApplicationContext(), R.string.share_youku_install, Toast.LENGTH_SHORT).show();
            }
         } else if(shareId == R.id.video_preview_share_youtube) {
            ShareResult result = new ShareResult();
            Intent shareIntent = ShareIntentFactory.createChannelIntent(this.getBaseContext(), Scheme.FILE.crop(this.videoInfo.path), ShareChannel.YOUTUBE, result);
            if(result.installed) {
               if(result.supported) {
                  this.startActivity(shareIntent);
               } else {
                  Toast.makeText(this.getApplicationContext(), R.string.usercenter_cloudalbum_share_notsupport, Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(this.getApplicationContext(), R.string.share_youtube_install, Toast.LENGTH_SHORT).show();
            }
         }
      }

   }

   /**
    * Only drags by the user seek. The bar uses the 0..1000 scale of updateProgress, so progress
    * 250 on a 60000 ms video seeks to 250 * 60000 / 1000 = 15000 ms and shows 15 of 60 seconds.
    * Long arithmetic keeps progress * duration from overflowing int.
    */
   private void onSeekBarChanged(int progress, boolean fromUser) {
      if(fromUser) {
         long duration = (long)this.videoView.getDuration();
         long newPosition = (long)progress * duration / 1000L;
         this.videoView.seekTo((int)newPosition);
         this.showTimeText((int)(newPosition / 1000L), (int)(duration / 1000L));
      }

   }

   /**
    * Does nothing unless info has a non-empty path, so onCreate can rely on videoInfo.path when
    * the activity is started this way.
    */
   public static void launch(Context context, VideoPreviewInfo info, int source, int requestCode) {
      if(info != null && info.path != null && info.path.length() > 0) {
         Bundle extras = new Bundle();
         extras.putParcelable("key_videoinfo", info);
         extras.putInt("key_source", source);
         ActionTracker.startActivity(context, DJIVideoPreviewActivity.class, extras, requestCode);
      }

   }

   private void readIntentExtras(Intent intent) {
      if(intent != null) {
         this.source = intent.getIntExtra("key_source", 0);
         this.videoInfo = (VideoPreviewInfo)intent.getParcelableExtra("key_videoinfo");
      }

   }

   private void loadAnimations() {
      this.headShowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
      this.headHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
      this.footShowAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_in);
      this.footHideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_out);
   }

   /**
    * Everything setupAndPlay wires to the views is created here, so this must run first. The
    * handler in particular must exist before showControls posts to it.
    */
   private void initComponents() {
      this.loadAnimations();
      this.createPlaybackListeners();
      this.handler = new ControlHandler(this);
      this.clickListener = new ControlClickListener(this);
      this.itemClickListener = new ItemSelectListener(this);
      this.seekBarListener = new SeekChangeListener(this);
   }

   /**
    * Needs videoInfo from the extras. Playback starts before showControls, which shows the bars if
    * hidden and starts the progress messages.
    */
   private void setupAndPlay() {
      this.headBackImage.setOnClickListener(this.clickListener);
      this.headShareImage.setOnClickListener(this.clickListener);
      this.operationImage.setOnClickListener(this.clickListener);
      this.stopImage.setOnClickListener(this.clickListener);
      this.playBigImage.setOnClickListener(this.clickListener);
      this.videoView.setOnCompletionListener(this.completionListener);
      this.videoView.setOnErrorListener(this.errorListener);
      this.progressSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
      this.headTitleView.go();
      this.videoView.setVideoPath(this.videoInfo.path);
      this.videoView.start();
      this.showControls();
   }

   private void dismissControlPanel() {
      if(this.controlPanel != null) {
         this.controlPanel.hidePanel();
      }

   }

   /**
    * Follows the VideoView's own playing state: the pause icon with the big button hidden while
    * playing, and the play icon with the big button shown otherwise.
    */
   private void updatePlayIcon() {
      if(this.videoView.isPlaying()) {
         this.operationImage.setImageResource(R.drawable.fpv_playback_video_pause);
         this.playBigImage.go();
      } else {
         this.operationImage.setImageResource(R.drawable.fpv_playback_video_play);
         this.playBigImage.show();
      }

   }

   /**
    * A visibility other than VISIBLE means the bars are hidden.
    */
   private void showControls() {
      if(this.headLayout.getVisibility() != View.VISIBLE) {
         this.headLayout.show();
         this.headLayout.startAnimation(this.headShowAnim);
         this.operationLayout.show();
         this.operationLayout.startAnimation(this.footShowAnim);
         this.updateProgress();
      }

      // Each call cancels any pending 4096 and posts a new one 2500 ms ahead, so the delay counts
      // from the latest call. 4097 is posted only if none is queued, which keeps a single progress
      // loop.
      this.handler.removeMessages(4096);
      this.handler.sendEmptyMessageDelayed(4096, 2500L);
      if(!this.handler.hasMessages(4097)) {
         this.handler.sendEmptyMessage(4097);
      }

   }

   /**
    * Besides hiding the bars, this drops both pending messages, which stops the progress loop
    * until showControls or endSeeking restarts it.
    */
   final void hideControls() {
      if(this.headLayout.getVisibility() == View.VISIBLE) {
         this.headLayout.go();
         this.headLayout.startAnimation(this.headHideAnim);
         this.operationLayout.go();
         this.operationLayout.startAnimation(this.footHideAnim);
      }

      this.handler.removeMessages(4096);
      this.handler.removeMessages(4097);
   }

   /**
    * Rewinds the video to 0 and clears both seek bar levels, then brings the icons in line with
    * the playing state.
    */
   final void resetToStart() {
      this.playBigImage.show();
      this.videoView.seekTo(0);
      this.progressSeekBar.setProgress(0);
      this.progressSeekBar.setSecondaryProgress(0);
      this.updatePlayIcon();
   }

   final void togglePlayPause() {
      if(this.videoView.isPlaying()) {
         this.videoView.pause();
      } else {
         this.videoView.start();
      }

      this.updatePlayIcon();
   }

   /**
    * While playing, this pauses and rewinds to 0. When not playing, it starts playback from the
    * current position without rewinding.
    */
   final void stopAndRewind() {
      if(this.videoView.isPlaying()) {
         this.videoView.pause();
         this.videoView.seekTo(0);
      } else {
         this.videoView.start();
      }

      this.updatePlayIcon();
   }

   /**
    * Removing 4097 and setting the flag keeps progress updates from moving the bar under the
    * user's finger.
    */
   final void beginSeeking() {
      this.isSeeking = true;
      this.handler.removeMessages(4097);
   }

   /**
    * The flag is cleared before updateProgress so the bar and time show the new position. The loop
    * restarts only if no 4097 is already queued.
    */
   final void endSeeking() {
      this.isSeeking = false;
      this.updateProgress();
      this.updatePlayIcon();
      if(!this.handler.hasMessages(4097)) {
         this.handler.sendEmptyMessage(4097);
      }

   }

   /**
    * The loop ends by itself once the bar is hidden or a drag begins. showControls and endSeeking
    * start it again.
    */
   final void scheduleProgressUpdate() {
      this.updateProgress();
      if(!this.isSeeking && this.operationLayout.getVisibility() == View.VISIBLE) {
         this.handler.sendEmptyMessageDelayed(4097, 1000L);
      }

   }

   /**
    * The seek bar uses a 0..1000 scale: at 30000 ms of 120000 ms the progress is 1000 * 30000 /
    * 120000 = 250, and 40 percent buffered gives a secondary level of 400. The long multiply
    * avoids int overflow for long positions. A duration of zero or less skips the bar but still
    * writes the time text. Returns 0 while seeking.
    */
   private int updateProgress() {
      int position = 0;
      int duration = 0;
      if(!this.isSeeking) {
         position = this.videoView.getCurrentPosition();
         duration = this.videoView.getDuration();
         if(duration > 0) {
            long progress = 1000L * (long)position / (long)duration;
            this.progressSeekBar.setProgress((int)progress);
            int percent = this.videoView.getBufferPercentage();
            this.progressSeekBar.setSecondaryProgress(percent * 10);
         }

         this.showTimeText(position / 1000, duration / 1000);
      }

      return position;
   }

   /**
    * Every touch anywhere shows the bars and restarts the 2500 ms delay before the event is
    * handled as usual.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      this.showControls();
      return super.dispatchTouchEvent(ev);
   }

   @Override
   public void finish() {
      super.finish();
      ActionTracker.applyTransition(this, PublicConstants.FINISH_ANIMATION);
   }

   @Override
   public void finishThis() {
      this.finish();
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.video_preview_view);
      this.readIntentExtras(this.getIntent());
      this.initComponents();
      this.setupAndPlay();
   }

   @Override
   protected void onDestroy() {
      // Both message types are removed before playback stops, so no queued message is delivered
      // after the activity is destroyed.
      this.handler.removeMessages(4096);
      this.handler.removeMessages(4097);
      this.videoView.stopPlayback();
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      // Playback is remembered only if it was running, so a video the user paused stays paused
      // after resume.
      if(this.videoView.isPlaying()) {
         this.wasPlayingBeforePause = true;
         this.videoView.pause();
         this.updatePlayIcon();
      }

      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      if(this.wasPlayingBeforePause) {
         this.wasPlayingBeforePause = false;
         this.videoView.start();
         this.operationImage.setImageResource(R.drawable.fpv_playback_video_pause);
         this.playBigImage.go();
      }

   }

   @Override
   protected void onStart() {
      super.onStart();
      FpvActivityTracker.onActivityStart(this);
   }

   @Override
   protected void onStop() {
      super.onStop();
      FpvActivityTracker.onActivityStop(this);
   }

   /** Back, share, play/pause, stop and the big play button. */
   private static class ControlClickListener implements View.OnClickListener {
      private final DJIVideoPreviewActivity activity;

      ControlClickListener(DJIVideoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(View v) {
         // The big play button has no branch of its own, so like the play/pause image it toggles
         // playback.
         int id = v.getId();
         if(id == R.id.video_preview_head_back_img) {
            activity.finishThis();
         } else if(id == R.id.video_preview_head_share_img) {
            if(activity.controlPanel == null) {
               activity.controlPanel = new VideoControlPanel(activity, activity.itemClickListener);
            }
            activity.controlPanel.showPanel();
         } else if(id == R.id.video_preview_stop_img) {
            activity.stopAndRewind();
         } else {
            activity.togglePlayPause();
         }
      }
   }

   /** A site picked in the share panel. */
   private static class ItemSelectListener implements AdapterView.OnItemClickListener {
      private final DJIVideoPreviewActivity activity;

      ItemSelectListener(DJIVideoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The row id, not the position, decides the channel in shareToChannel.
         activity.shareToChannel(position, id);
      }
   }

   /** Dragging the progress bar seeks. */
   private static class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
      private final DJIVideoPreviewActivity activity;

      SeekChangeListener(DJIVideoPreviewActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
         // Checking fromUser lets the setProgress calls from updateProgress and resetToStart pass
         // without seeking.
         activity.onSeekBarChanged(progress, fromUser);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
         activity.beginSeeking();
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
         activity.endSeeking();
      }
   }
}
