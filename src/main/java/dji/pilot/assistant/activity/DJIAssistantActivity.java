/*
 * Shows a live video feed on a TextureView. Each time a surface texture becomes available, a
 * SurfaceRenderer and a DJIVideoDecoder are created for it. The decoder calls back onFrameReceived
 * for each frame, which increments frameCount. It also calls onDecodeResult, which sends the raw
 * size to AssistantHandler as message 12288. A Timer runs FpsTimerTask once a second from onCreate
 * until onDestroy. Closing starts FinishTask on a new thread before the activity finishes.
 */
package dji.pilot.assistant.activity;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.ViewGroup;

import dji.midware.callback.RecvDataCallBack;
import dji.midware.data.manager.P3.DeviceManager;
import dji.midware.media.DJIVideoDecoder;
import dji.midware.media.renderer.SurfaceRenderer;
import dji.midware.natives.FPVController;
import dji.pilot.R;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.PreferenceUtil;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

import java.util.Timer;

public class DJIAssistantActivity extends BaseActivity implements TextureView.SurfaceTextureListener, RecvDataCallBack {

	@net.a.a.a.b.c(a = R.id.fpv_content_view)
    private DJIRelativeLayout fpvContentLayout;
	@net.a.a.a.b.c(a = R.id.video_previewer_surface)
	private TextureView previewTextureView;

	@Override
	public void finishThis() {
		// FinishTask runs on its own thread, so finish is not held up by it.
		startBackgroundTask();
		this.finish();
		// Called after finish with zero animation ids, so the activity closes without a
		// transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
    public void onBackPressed() {
		finishThis();
    }
	
	DJIVideoDecoder videoDecoder = null;
	
	private void startDecoder(SurfaceRenderer surfaceRenderer) {
		videoDecoder = new DJIVideoDecoder(this, surfaceRenderer);
		videoDecoder.setRecvDataCallBack(this);
		// Reads the "DecodeMode" preference, defaulting to true when the key has never been
		// stored.
		FPVController.native_setDecodeMode(PreferenceUtil.getBoolean(this, "DecodeMode", true));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant);
		// Initialized with the application context rather than the activity.
		DeviceManager.getInstance().init(getApplicationContext());
		setupSurfaceListener();
		startTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer always exists here because onCreate starts it. Cancelling it ends the
		// once-a-second task.
		timer.cancel();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
        handler.sendEmptyMessage(4096);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Every available surface gets a new renderer and decoder. onSurfaceTextureDestroyed
		// releases the renderer but keeps the decoder, so the decoder of an earlier surface is
		// released here.
		if (null != videoDecoder) {
			videoDecoder.release();
		}
		surfaceRenderer = new SurfaceRenderer();
		surfaceRenderer.init(surface, width, height);
		startDecoder(surfaceRenderer);
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (surfaceRenderer != null) {
			surfaceRenderer.release();
			surfaceRenderer = null;
		}
		// Returning true lets the TextureView release the SurfaceTexture itself after this
		// callback.
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private void setupSurfaceListener() {
		previewTextureView.setSurfaceTextureListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onCreate2" + System.currentTimeMillis());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	AssistantHandler handler = new AssistantHandler(this);
	int frameCount = 0;
	private SurfaceRenderer surfaceRenderer = null;

	Runnable updateRunnable = new UpdateRunnable(this);
	@net.a.a.a.b.c(a = R.id.fpv_fps)
	DJITextView fpsTextView;
	private Timer timer;

	/**
	 * schedule with delay 0 and period 1000 runs the task at once and then about every second, on
	 * the Timer's own thread.
	 */
	private void startTimer() {
		fpsTextView.show();
		timer = new Timer();
		FpsTimerTask fpsTask = new FpsTimerTask(this);
		timer.schedule(fpsTask, 0, 1000);
	}

	private void startBackgroundTask() {
		new Thread(new FinishTask(this)).start();
	}

	@Override
	public void onFrameReceived() {
		frameCount++;
	}

	@Override
	public void onDecodeResult(int rawW, int rawH) {

		// Passes rawW and rawH as arg1 and arg2 of message 12288, so the layout change in
		// updateLayoutWidth is made from the handler rather than from the decoder callback.
		handler.sendMessage(handler.obtainMessage(12288, rawW, rawH));
		return;
	}

	final void updateLayoutWidth(int rawW, int rawH) {
		ViewGroup.LayoutParams lp = previewTextureView.getLayoutParams();
		// Keeps the frame's aspect ratio at the container's height, using float division. Raw
		// 1280x720 in a 1080-pixel-high layout gives 1280/720 = 1.778, times 1080 = 1920 pixels
		// wide. A rawH of 0 gives infinity, which the int cast turns into Integer.MAX_VALUE.
		lp.width = (int) (1.0f * rawW / rawH * fpvContentLayout.getHeight());
		previewTextureView.setLayoutParams(lp);
	}

}
