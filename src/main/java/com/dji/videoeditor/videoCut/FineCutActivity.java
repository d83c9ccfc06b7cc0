/*
 * Plays a video file named in the intent and lets the user place a fixed-length cut window over a
 * horizontal thumbnail strip. onCreate reads the path, index, duration and start/end times and
 * wires the buttons. onResume prepares a MediaPlayer, builds the strip through FineCutController
 * and MyHscrolView, overlays the cut rectangle and starts playback if a surface already exists.
 * When the surface arrives later, surfaceCreated starts playback instead. onStop tears down the
 * strip, the rectangle and the player so that onResume can rebuild them.
 */
package com.dji.videoeditor.videoCut;

import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;

import dji.pilot.R;

public class FineCutActivity extends BaseActivity implements SurfaceHolder.Callback {

	protected Button cancelButton;
	protected Button doneButton;
	protected TextView deleteLineButton;
	protected TextView replaceLineButton;
	protected TextView numText;
	protected SurfaceView surfaceView;
	protected TextView lineText;
	protected MediaPlayer mediaPlayer;
	protected String filePath;
	protected FineCutController controller;
	protected int number;
	protected int duration;
	protected int startTime;
	protected int endTime;
	protected boolean playing = false;
	protected RelativeLayout scrollOuterLayout;
	protected MyHscrolView scrollView = null;

	/**
	 * Holds the clip's duration minus 120. This is the time span that the strip's whole pixel
	 * length stands for, and both time-to-pixel conversions divide by it.
	 */
	protected int maxTime;

	protected Handler handler = new Handler(Looper.getMainLooper());
	protected Runnable progressRunnable;
	/**
	 * Set false after a successful prepare and true by stopPlayback.
	 */
	protected volatile boolean stopped;
	protected ImageView cutRectView = null;
	protected TextView timeText = null;
	SurfaceHolder surfaceHolder;
	
	/**
	 * Guards scrollView.onDestroy so that it only runs after initScrollView has built the strip at
	 * least once.
	 */
	private boolean scrollInitialized = false;

	/**
	 * 准备媒体播放器
	 */
	protected void prepareMediaPlayer() {
		
		// Releasing any earlier player first means repeated onResume calls never hold two players
		// at once.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(this.filePath);
			mediaPlayer.prepare();
			stopped = false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("wb", "media player prepare err");
			// Without its video the screen has nothing to cut: it says so and closes.
			mediaPlayer.release();
			mediaPlayer = null;
			Toast.makeText(this, R.string.video_preview_play_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// Example: a 10000 ms clip gives maxTime 9880. A clip exactly 120 long gives 0, and the
		// later divisions by maxTime would then throw.
		this.maxTime = mediaPlayer.getDuration() - 120;

		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		mediaPlayer.setOnSeekCompleteListener(new PlaybackSeekListener(this));
	}

	protected void addCutRect(int itemWidth) {
		// The rectangle's width scales the window duration by the same ratio the strip uses. With
		// duration 3000, total length 1340 px and maxTime 9880, it is 3000*1340/9880 = 406 px
		// after integer division.
		int cutRectX = this.controller.leftWidth;
		int cutRectWidth = this.duration * this.scrollView.GetTotalLength() / this.maxTime;
		int cutRectRight = this.controller.leftWidth + cutRectWidth;

		// The view is inflated without attaching, so its computed width and margin are set before
		// it is added to the layout.
		this.cutRectView = (ImageView) LayoutInflater.from(this).inflate(R.layout.fine_cut_rect, this.scrollOuterLayout,
				false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cutRectWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.leftMargin = cutRectX;
		this.cutRectView.setLayoutParams(params);
		scrollOuterLayout.addView(this.cutRectView);

	}

	protected void seekAndPlay(int from, int to) {

		// seekTo is asynchronous in MediaPlayer, so start may begin before the seek lands; the
		// seek listener receives the completion.
		mediaPlayer.seekTo(from);
		mediaPlayer.start();
		handler.postDelayed(progressRunnable, 10L);
		playing = true;

	}

	protected void stopPlayback() {

		// Callbacks are removed before release so the progress task cannot touch a released
		// player.
		handler.removeCallbacks(progressRunnable);
		mediaPlayer.stop();
		mediaPlayer.release();
		stopped = true;

	}

	/**
	 * 初始化滚动视图,需要根据媒体时长初始化.
	 */
	public void initScrollView() {

		// A saved end past maxTime moves the window left and keeps its length. With maxTime 9880,
		// duration 3000 and end 10000, end becomes 9880 and start becomes 6880.
		if(this.maxTime < this.endTime){
			this.endTime = this.maxTime;
			this.startTime = this.endTime - this.duration;
		}
		
		Resources resources = this.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,67,dm);
		ViewGroup.LayoutParams params = this.scrollView.getLayoutParams();
		// Each thumbnail is 67 dp wide, converted to pixels.
		int itemWidth = (int) pixels;
		// The controller is set up before initDatas, and GetTotalLength is read only afterwards,
		// because the scroll offset and rectangle width below depend on it.
		this.controller.setup(itemWidth, 0, this.duration, this.filePath, this.scrollView);
		this.scrollView.initDatas(this.controller);
		this.scrollInitialized = true;
		// Converts the start time to pixels: start 6880, total 1340 and maxTime 9880 give 933. The
		// scroll is posted to the view's queue instead of being applied right away.
		int scrollTo = this.startTime * this.scrollView.GetTotalLength() / this.maxTime;
		this.scrollView.post(new ScrollToPositionTask(this, scrollTo));
		this.scrollView.setMoveCallBack(new ScrollMoveCallback(this));
		this.addCutRect(itemWidth);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 2 replaces the file path from the returned "FILENAME" extra. onActivityResult
		// runs before onResume, so the next prepareMediaPlayer loads the new file.
		case 2:
			if (data == null) {
				return;
			}
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				this.filePath = bundle.getString("FILENAME");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_fine_cut);
		this.cancelButton = (Button) this.findViewById(R.id.fine_cut_cancel);
		this.doneButton = (Button) this.findViewById(R.id.fine_cut_done);
		this.deleteLineButton = (TextView) this.findViewById(R.id.fine_cut_line_delete);
		this.replaceLineButton = (TextView) this.findViewById(R.id.fine_cut_line_replace);
		this.surfaceView = (SurfaceView) this.findViewById(R.id.fine_cut_surface);
		this.scrollView = (MyHscrolView) this.findViewById(R.id.fine_cut_bitmap_horizontalScroll);
		this.controller = new FineCutController(this);
		this.lineText = (TextView) this.findViewById(R.id.fine_cut_textline);
		this.numText = (TextView) this.findViewById(R.id.fine_cut_num);
		this.scrollOuterLayout = (RelativeLayout) this.findViewById(R.id.fine_cut_scroll_outer_layout);
		this.timeText = (TextView) this.findViewById(R.id.fine_cut_time_tv);

		Intent intent = this.getIntent();
		this.filePath = intent.getStringExtra("FILENAME");
		// Defaults apply when extras are absent. The label shows number + 1, so NUMBER 0 displays
		// as 1.
		this.number = intent.getIntExtra("NUMBER", 1);
		this.duration = intent.getIntExtra("DURATION", 3);
		// Start and end arrive as doubles and are truncated toward zero. The end defaults to the
		// duration, so the window then starts at 0.
		this.startTime = (int) intent.getDoubleExtra("STARTTIME", 0);
		this.endTime = (int) intent.getDoubleExtra("ENDTIME", this.duration);
		this.numText.setText(String.valueOf(this.number + 1));
		this.surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Registering the activity gives it the surface lifecycle calls that hand the holder to
		// the player.
		this.surfaceView.getHolder().addCallback(this);
		this.cancelButton.setOnClickListener(new CancelClickListener(this));
		this.doneButton.setOnClickListener(new DoneClickListener(this));
		this.deleteLineButton.setOnClickListener(new DeleteLineClickListener(this));
		this.replaceLineButton.setOnClickListener(new ReplaceLineClickListener(this));
		this.progressRunnable = new PlaybackProgressTask(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Clears any strip and rectangle left from an earlier pass so initScrollView does not
		// stack a second rectangle.
		if(this.scrollView != null && this.scrollInitialized){
			this.scrollView.onDestroy();
		}
		if (this.cutRectView != null) {
			this.scrollOuterLayout.removeView(this.cutRectView);
		}
		this.cutRectView = null;
		this.prepareMediaPlayer();
		// prepareMediaPlayer leaves the player null, and has already called finish, when the file
		// cannot be prepared.
		if (this.mediaPlayer == null) {
			return;
		}
		this.initScrollView();
		// Without a surface yet, surfaceCreated attaches the display and starts playback later.
		if (this.surfaceHolder != null) {
			this.mediaPlayer.setDisplay(this.surfaceHolder);	
			this.seekAndPlay(this.startTime,this.endTime);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStop resets the scroll, removes the cut rectangle and releases the player. onResume
		// rebuilds all three. The move callback goes first, so the reset keeps the window's start.
		this.scrollView.setMoveCallBack(null);
		this.scrollView.scrollTo(0,0);
		if(this.scrollView != null && this.scrollInitialized){
			this.scrollView.onDestroy();						
		}
		if (this.cutRectView != null)
			this.scrollOuterLayout.removeView(this.cutRectView);
		this.cutRectView = null;
		if (this.mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		this.surfaceHolder = holder;
		// If the surface appears before onResume has built a player, nothing plays here; onResume
		// starts it once the player exists.
		if (this.mediaPlayer != null){
			this.mediaPlayer.setDisplay(holder);
			this.seekAndPlay(this.startTime,this.endTime);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the holder stops onResume from attaching a destroyed surface.
		this.surfaceHolder = null;
	}

}
