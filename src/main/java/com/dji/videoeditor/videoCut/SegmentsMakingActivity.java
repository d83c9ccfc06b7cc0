/*
 * Screen where the user cuts the first video passed in into segments and then saves them. onCreate
 * reads an array of video paths from the intent, wraps them in a CutPoint that holds the segment
 * list, and sets up the player through a surface callback. While the video plays, a handler on the
 * main looper receives a message scheduled 20 ms after each start; pausing or stopping removes it.
 * The confirm button adds up the segment lengths into videoCutTotalTime and runs a CutTask on a
 * new thread with a progress listener. playVideo and resetPlayVideo call each other so that a
 * finished video restarts from the beginning.
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dji.pilot.publics.objects.BaseActivity;
import com.dji.videoeditor.model.CutSegment;
import com.dji.videoeditor.player.VideoPlayer;
import com.dji.videoeditor.player.VideoMediaPlayer;
import com.dji.videoeditor.fragments.widget.RoundProgressBar;
import com.dji.videoeditor.mediaLibrary.widget.TipDialog;
import com.dji.videoeditor.productionMaking.widget.ProdutionMakingProgressBar;
import com.dji.videoeditor.utils.BitmapUtils;
import com.dji.videoeditor.utils.DialogHelper;
import com.dji.videoeditor.videolib.VideoLibHelper;

import dji.log.Logger;
import dji.pilot.R;

import java.util.ArrayList;

public class SegmentsMakingActivity extends BaseActivity {

	/**
	 * Intent extra key for the String array of video paths; onCreate reads the extra with the same
	 * literal.
	 */
	public static final String SELECTER_VIDEO_NUMBER = "SELECTER_VIDEO_NUMBER";

	private static final String TAG = "VideoEditorActivity";
	RoundProgressBar mRProgressBar;// 加载动画条
	private ProdutionMakingProgressBar mProdutionMakingProgressBar;// 分段进度条
	protected CutButtonView btnCut;// 剪切按钮
	private View mCutButton;
	private SurfaceView mSurfaceView;// 播放SurfaceView
	VideoPlayer mMediaPlayer;// 播放器
	ImageButton mPreviewPlayButton;// 播放按钮
	Handler mPlayerHandler;// 播放进度处理更新handler

	private TextView tv_cut;
	private ImageView iv_cut;
	RelativeLayout lv_num;

	private Button mConfirmButton; // 最终确认制作按钮
	private ImageView mCancelButton = null; // 取消按钮
	String[] movicePath; // 进入制作界面时，传入的参数（一个自己拍摄的视频路径数组）
	TextView mTimeView;// 时间控件

	long mDuration;// video总时长
	RelativeLayout mSaveView;// 长按编辑界面
	TextView mDeleteView;// 删除按钮
	TextView mPlaySegView;// 预览按钮
	Context mContext;
	ImageView mCutDistanceView;// 切割分割线
	Boolean mIsPlaySeg = false;// 在编辑状态的时候，点击预览时标记一下


    static final int VIDEO_PLAY_HANDLE_TAGE = 1;// 播放状态
    static final int VIDEO_PLAY_HANDLE_TIME = 20;  //播放更新间隔时间
	long mCurrentPlayerTime = 0;// 记录下当媒体播放时， 当前播放的秒数
    /**
     * playVideo reads this flag: when it is true, the video is reloaded through resetPlayVideo
     * instead of being resumed.
     */
    boolean mMediaPlayFinish = false;// 此变量用来记录当视频播放完时的状态
	MakingThumbnailHorizontalScrollView mHorizontalScrollView;// 自定义的截屏图横着放置的viewgroup
	private DialogHelper mDialogHelper;

	/**
	 * Sum in seconds of all segment lengths, built in onClickHandler from millisecond start and
	 * end times.
	 */
	double videoCutTotalTime; // 剪切总时间
	double videoCutCurrTime;   	// 剪切完成时间

	private int progress;

	boolean isSaveing = false; // 是否开始保存
	boolean mSaveHDSwitch = false;
	private Button mSaveToHD;// 保存到HD开关

	/**
	 * 首次进入
	 * 
	 */
	private String PREFILENAME = "myPrefsFile"; // 文件名

	/**
	 * Key prefix for per-position flags, so position 2 uses the key "first2".
	 */
	private String FIRST_RUN = "first";// 默认是第一次运行

	 Animation mCutNumAnim = null;

	// Cut剪切管理类 Cut包括视频起始位置记录 和 开始结束时间记录，主要要在视频分割时有用
	CutPoint mCutProjectManager;

	// 保存视频剪切的回调接口类
	public static interface SaveCutCallBackInterface {
		public void onProgress(int progress);

		public void onStarted();

		public void onFinished(int reason);
	}

	// 保存视频剪切的回调类
	public class SaveCutCallBack implements SaveCutCallBackInterface {
		/**
		 * Summed video time, given at construction.
		 */
		public double videosSumTime;

		public SaveCutCallBack(double videosSumTime) {
			this.videosSumTime = videosSumTime;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onFinished(int reason) {
		}
	}

	/**
	 * Returns true until setLooked has stored false for the same position, because true is the
	 * default when the key is absent.
	 */
	final boolean isFirstEnter(int position) {
		SharedPreferences settings = getSharedPreferences(this.PREFILENAME, Context.MODE_PRIVATE);

		return settings.getBoolean(this.FIRST_RUN + position, true);
	}

	final void pauseVideo() {
		this.mMediaPlayer.pause();

		// Removing VIDEO_PLAY_HANDLE_TAGE stops the 20 ms progress updates while paused.
		this.mPlayerHandler.removeMessages(VIDEO_PLAY_HANDLE_TAGE);

		this.mPreviewPlayButton.setVisibility(View.VISIBLE);
	}

	/**
	 * After a finished run, this clears the flag and reloads through resetPlayVideo.
	 * resetPlayVideo calls back here, and the flag is now false, so the second call starts the
	 * player. Otherwise it starts playback at once, schedules the first progress message and hides
	 * the play button.
	 */
	final void playVideo() {
		if (this.mMediaPlayFinish) {
			this.mMediaPlayFinish = false;

			resetPlayVideo();
		} else {
			this.mMediaPlayer.start();

			this.mPlayerHandler.sendEmptyMessageDelayed(VIDEO_PLAY_HANDLE_TAGE, VIDEO_PLAY_HANDLE_TIME);

			this.mMediaPlayFinish = false;

			this.mPreviewPlayButton.setVisibility(View.INVISIBLE);
		}
	}

	final void resetPlayVideo() {
		try {
			// The player is fully reset and prepared again from the first path, so playback
			// restarts at zero. Any exception here only shows a toast, and playback does not
			// start.
			this.mMediaPlayer.reset();
			// The same stream that onResume requests focus for.
			this.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			this.mMediaPlayer.setDataSource(this.movicePath[0]);
			this.mMediaPlayer.setDisplay(this.mSurfaceView.getHolder());

			this.mMediaPlayer.prepare();

            this.mDuration = this.mMediaPlayer.getDuration();

			// Duration is in milliseconds and is shown in seconds: a 65000 ms video gives
			// formatTime(0) + "/" + formatTime(65).
			this.mTimeView.setText(BitmapUtils.formatTime(0) + "/"
                    + BitmapUtils.formatTime((int)(this.mDuration / 1000L)));
			playVideo();
		} catch (Exception e) {
			Toast.makeText(this, R.string.video_preview_play_error, Toast.LENGTH_SHORT).show();
		}
	}

	final void setLooked(int position) {
		SharedPreferences settings = getSharedPreferences(this.PREFILENAME, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean(this.FIRST_RUN + position, false);

		editor.commit();
	}

	/**
	 * Places the cut marker relative to screen centre from the play time in ms. In the first 6000
	 * ms it follows the scroll offset. In the last 4000 ms it moves by the length of (result +
	 * 10000 - duration). In between it uses a fixed 6000 ms length. Example with duration 30000:
	 * at result 26000 the gap is 4000, so the second branch gives 26000 + 10000 - 30000 = 6000,
	 * which matches the middle branch at the boundary.
	 */
	final void setSelectViewByPlayTime(int result) {
		if (result <= 6000) {
			this.mCutDistanceView.setX(BitmapUtils.getScreenWidth(this.mContext) / 2
                    - this.mHorizontalScrollView.getScrollX());
		} else if (this.mDuration - result <= 4000L) {
            this.mCutDistanceView.setX(BitmapUtils.getScreenWidth(this.mContext) / 2
                    - this.mHorizontalScrollView.getTimeLength(result + 10000 - this.mDuration, this.mDuration));
        } else {
            this.mCutDistanceView.setX(BitmapUtils.getScreenWidth(this.mContext) / 2
                    - this.mHorizontalScrollView.getTimeLength(6000L, this.mDuration));
        }
	}

	private TipDialog tipdialog;

	final void showTipDialog() {

		// Anchors the tip dialog to the window's top-left and shifts it left of the cut button by
		// the dp_216 dimension, at the button's screen y.
		tipdialog = new TipDialog(this, R.style.tipDialog, 1);

		Window window = tipdialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.setGravity(Gravity.TOP | Gravity.LEFT);

		int[] location = new int[2];

		this.btnCut.getLocationOnScreen(location);

		Logger.getInstance().log("", "x:" + location[0], false, true);
		Logger.getInstance().log("", "y:" + location[1], false, true);

		int i = getResources().getDimensionPixelSize(
                R.dimen.dp_216_in_sw320dp);
		int j = getResources().getDimensionPixelSize(
                R.dimen.dp_75_in_sw320dp);

		lp.x = (location[0] - i);
		lp.y = location[1];

		window.setAttributes(lp);

		tipdialog.setCancelable(false);

		tipdialog.show();
	}

	/**
	 * 停止播放视频
	 */
	private void stopVideo() {
		// Stops the player rather than pausing it, shows the play button and drops pending
		// progress messages so no update runs after the stop.
		mMediaPlayer.stop();
		mPreviewPlayButton.setVisibility(View.VISIBLE);
		mPlayerHandler.removeMessages(VIDEO_PLAY_HANDLE_TAGE);

	}

	/**
	 * 该视频是否正在播放
	 */
	public boolean isPreviewPlaying() {
		return this.mMediaPlayer.isPlaying();
	}

	/**
	 * 制作完成确定按钮，与取消按钮的事件相应
	 */
	public void onClickHandler(View view) {
		// Three actions share this handler: cancel closes the screen, confirm starts saving, and
		// taps on the surface, the cut button or the play button toggle play and pause.
		switch (view.getId()) {
		case R.id.segment_cancel:
			finish();
			break;
		case R.id.editor_confirm:
			// With no segments cut, confirm only shows a toast and nothing is saved.
			if (mCutProjectManager.getSegments().size() == 0) {

				Toast.makeText(
						mContext,
						getResources().getString(
                                R.string.ve_please_cut), Toast.LENGTH_SHORT)
						.show();
			} else {
				// Hides the cut hints and stops playback before the save starts.
				this.tv_cut.setVisibility(View.GONE);
				this.iv_cut.setVisibility(View.GONE);
				this.lv_num.setVisibility(View.GONE);
				stopVideo();
				videoCutTotalTime = 0;
				for (CutSegment segment : mCutProjectManager.getSegments()) {
					// Each segment adds its length in seconds: a segment from 1500 to 4000 ms adds
					// 2.5.
					videoCutTotalTime = videoCutTotalTime + (segment.endTime - segment.startTime) / 1000.0;
				}
				this.progress = 0;
				mRProgressBar.setProgress(this.progress);
				// The progress bar and the library's current-time counter are reset first, so the
				// new save's progress starts from zero.
				VideoLibHelper.videoCutCurrTimeInit();

				CutTask task = new CutTask(this);
				task.setListener(new CutProgressListener(this));
				// The cut runs off the UI thread, and CutProgressListener receives its progress.
				new Thread(task).start();
			}
			break;
		case R.id.video_playback_view:
		case R.id.video_cut:
		case R.id.editor_play:
			if (this.mMediaPlayer.isPlaying()) {
				pauseVideo();
			} else {
				playVideo();
			}
			// Returning here has the same effect as break, since nothing follows the switch.
			return;
		default:
			break;
		}
	}

	public void onClickIntercept(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_cuting);

		this.tv_cut = ((TextView) findViewById(R.id.ve_cut_text));
		this.iv_cut = ((ImageView) findViewById(R.id.ve_cut_clipper));
		this.lv_num = ((RelativeLayout) findViewById(R.id.ve_cut_num_ly));
		this.btnCut = ((CutButtonView) findViewById(R.id.video_cut));

		this.btnCut.setOnClickListener(new CutButtonClickListener(this));

		this.mContext = this;

        this.mSurfaceView = ((SurfaceView) findViewById(R.id.video_playback_view));
		this.mPreviewPlayButton = ((ImageButton) findViewById(R.id.editor_play));

		this.mTimeView = ((TextView) findViewById(R.id.editor_time));

		this.mConfirmButton = ((Button) findViewById(R.id.editor_confirm));
		this.mCancelButton = ((ImageView) findViewById(R.id.segment_cancel));
		this.mMediaPlayer = new VideoMediaPlayer();
		this.mMediaPlayer.setOnStateListener(new PlayerStateListener(this));
		// A separate DialogHelper is started here and given only to the thumbnail scroll listener;
		// mDialogHelper, created later, is another instance.
		DialogHelper scrollDialogHelper = new DialogHelper(this.mContext);
		scrollDialogHelper.start();

		this.movicePath = getIntent().getStringArrayExtra("SELECTER_VIDEO_NUMBER");
		if (this.movicePath.length > 0) {
			try {
				// The player is set up once the surface exists, through PreviewSurfaceCallback.
				this.mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				this.mSurfaceView.getHolder().addCallback(
						new PreviewSurfaceCallback(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Copies the paths into a list, because CutPoint is built from an ArrayList.
		ArrayList<String> strList = new ArrayList<String>();
		for (int i = 0; i < this.movicePath.length; i++) {
			strList.add(this.movicePath[i]);
		}

		this.mCutProjectManager = new CutPoint(strList);

		// The handler runs on the main looper, so the periodic progress messages are handled on
		// the UI thread.
		this.mPlayerHandler = new PlayerHandler(this, Looper.getMainLooper());

        this.mDialogHelper = new DialogHelper(this.mContext);

		this.mHorizontalScrollView = ((MakingThumbnailHorizontalScrollView) findViewById(R.id.bitmap_horizontalScroll));
        // Thumbnails are built from the first path only, the same path the player plays.
        this.mHorizontalScrollView.initData(this.movicePath[0], this);
        this.mHorizontalScrollView.setListener(new ThumbnailScrollListener(this, scrollDialogHelper));
        this.mMediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));

        this.mRProgressBar = ((RoundProgressBar) findViewById(R.id.roundProgressBar));

        this.mSaveView = ((RelativeLayout) findViewById(R.id.save_view));
        this.mSaveView.setVisibility(View.GONE);

        this.mDeleteView = ((TextView) findViewById(R.id.seg_cut_line_delete));
        this.mPlaySegView = ((TextView) findViewById(R.id.seg_cut_line_play));

        this.mDeleteView.setOnClickListener(new DeleteClickListener(this));

        this.mPlaySegView.setOnClickListener(new PlaySegmentClickListener(this));

        this.mCutDistanceView = ((ImageView) findViewById(R.id.cut_distance));

        this.mSaveToHD = ((Button) findViewById(R.id.ve_save_HD));

        this.mCutNumAnim = AnimationUtils.loadAnimation(this,
                R.anim.cut_num_anim);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        // Releases the player and clears the reference once the activity is destroyed.
        if (this.mMediaPlayer != null) {
			this.mMediaPlayer.release();
			this.mMediaPlayer = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a save is running, back does not close the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!this.isSaveing)) {
			finish();
		}
		// Returns false for every key without calling super, so this method never reports a key as
		// handled.
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void saveToHDclick(View v) {

		// Each tap turns mSaveHDSwitch over: off shows the "open" text and turns it on, on shows
		// the "close" text and turns it off.
		if(!mSaveHDSwitch){
			mSaveToHD.setText(getResources().getString(R.string.ve_save_to_HD_open));
		}else{
			mSaveToHD.setText(getResources().getString(R.string.ve_save_to_HD_close));
		}
		mSaveHDSwitch = !mSaveHDSwitch;
	}
}
