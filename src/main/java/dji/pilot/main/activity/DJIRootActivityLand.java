/*
 * Runs the landscape home screen, where four tiles each open a screen. A tap plays the exit
 * animation, and one second later a handler message opens the tile's screen or slides the views
 * back in. onCreate loads text arrays, native libraries, views and animations, registers on the
 * EventBus, starts three services and the DeviceManager. releaseResources undoes that once, from
 * onDestroy or a quick double back press. Connection events arrive off the main thread and are
 * reposted as handler messages, while link-state events show or dismiss an error dialog.
 */
package dji.pilot.main.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import com.dji.frame.util.ActionTracker;
import dji.log.Logger;
import dji.midware.link.aoa.LinkState;
import dji.midware.data.model.product.ProductType;
import dji.midware.data.manager.P3.ConnectionEvent;
import dji.midware.data.manager.P3.DeviceManager;
import dji.midware.data.manager.P3.ProductManager;
import dji.midware.natives.FPVController;
import dji.midware.natives.GroudStation;
import dji.pilot.R;
import dji.pilot.assistant.activity.DJIAssistantActivity;
import dji.pilot.college.DJICollegeActivity;
import dji.pilot.config.AppConfig;
import dji.pilot.flyforbid.FlyforbidUpdateService;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.main.view.DJIWallpaper;
import dji.pilot.publics.helper.ActivityHelper;
import dji.pilot.publics.control.UpgradeRecord;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.DJIGlobalService;
import dji.pilot.publics.objects.DJILoaderService;
import dji.pilot.publics.objects.DJINetWorkReceiver;
import dji.pilot.publics.objects.PreferenceUtil;
import dji.pilot.publics.widget.ConfirmDialog;
import dji.pilot.support.DJISupportActivity;
import dji.pilot.welcome.activity.DJIAccountSignActivity;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

public class DJIRootActivityLand extends BaseActivity
		implements View.OnClickListener, Animation.AnimationListener {

	private TipHelper tipHelper = null;
	@net.a.a.a.b.c(a = R.id.bg)
	DJIWallpaper wallpaper;
	@net.a.a.a.b.c(a = R.id.main_contain_fpv_layout)
	DJIRelativeLayout fpvLayout;
	@net.a.a.a.b.c(a = R.id.main_contain_gs_layout)
	DJIRelativeLayout gsLayout;
	@net.a.a.a.b.c(a = R.id.main_contain_store_layout)
	DJIRelativeLayout storeLayout;
	@net.a.a.a.b.c(a = R.id.main_contain_ucenter_layout)
	DJIRelativeLayout ucenterLayout;
	@net.a.a.a.b.c(a = R.id.main_bg_place)
	DJITextView placeView;
	@net.a.a.a.b.c(a = R.id.main_bg_name)
	DJITextView nameView;
	@net.a.a.a.b.c(a = R.id.main_contain_layout)
	DJILinearLayout contentLayout;
	@net.a.a.a.b.c(a = R.id.version_debugable)
	DJITextView versionView;
	/**
	 * -1 means no tap is pending; otherwise it holds 0 to 3, the tile index from onClick, which
	 * message 2 uses to pick an entry of TILE_SCREENS.
	 */
	int selectedTab = -1;

	/**
	 * Only the first tap counts: selectedTab is set back to -1 by message 2, so later taps are
	 * ignored while the exit sequence runs.
	 */
	private void selectTab(final int i) {
		if (this.selectedTab == -1) {
			this.selectedTab = i;
			startExitSequence();
		}
	}

	/**
	 * Time of the last back press that showed the exit tip, in milliseconds from
	 * currentTimeMillis.
	 */
	private long lastBackTime = 0;
	private ActivityHelper activityHelper;

	/**
	 * Only runs with no network. Both gaps come from currentTimeMillis, so they are in
	 * milliseconds: 604800 s (one week) is 604800000 ms. The dialog shows only when both recorded
	 * times are at least that old.
	 */
	private void checkNetworkUpgrade() {
		if (!DJINetWorkReceiver.isNetworkAvailable(this)) {
			final long now = System.currentTimeMillis();
			if (now - UpgradeRecord.netUpgradeTime >= 604800000L) {
				if (now - UpgradeRecord.upgradeTime >= 604800000L) {
					ConfirmDialog cd = new ConfirmDialog(this, false);
					cd.setupLayout();
					cd.setTitleText(R.string.app_tip);
					cd.setMessageText(R.string.show_netupgrade_dialog_txt);
					cd.setLeftButtonText(R.string.show_netupgrade_dialog_left);
					cd.setLeftButtonListener(new NetUpgradeLeftListener(this, now));
					cd.setRightButtonText(R.string.show_netupgrade_dialog_right);
					cd.setRightButtonListener(new NetUpgradeRightListener(this, now));
					cd.show();
				}
			}
		}
	}

	private void loadNativeLibs() {
		GroudStation.loadLibrary();
		FPVController.loadLibrary();
	}

	ObjectAnimator placeAnimator;
	ObjectAnimator nameAnimator;
	boolean ready;
	/**
	 * Shared position into stateNames and locationNames used by refreshTexts; it starts at 0.
	 */
	int index;

	private void initPlaceAnimator() {

		// Fades out and back in over one cycle
		PropertyValuesHolder alpha = android.animation.PropertyValuesHolder
				.ofKeyframe("alpha", Keyframe.ofFloat(0.0F, 1.0F),
						Keyframe.ofFloat(0.5F, 0.0F),
						Keyframe.ofFloat(1.0F, 1.0F));
		placeAnimator = ObjectAnimator.ofPropertyValuesHolder(placeView, alpha);
		placeAnimator.setDuration(animDuration);
		// The clone copies the keyframes, duration and target type, but not the update listener,
		// because that listener is added only afterwards, so only placeAnimator reports alpha
		// changes.
		nameAnimator = placeAnimator.clone();
		nameAnimator.setTarget(nameView);
		placeAnimator.addUpdateListener(new PlaceAlphaListener(this));

	}

	/**
	 * Filled in onCreate before initViews; refreshTexts reads both at the same index, so each must
	 * have an entry at index.
	 */
	private String[] stateNames = null;
	private String[] locationNames = null;

	final void refreshTexts() {
		placeView.setText(this.stateNames[this.index]);
		nameView.setText(this.locationNames[this.index]);
	}

	private void initViews() {

		if (ActionTracker.isDebugMode(this)) {
			versionView.setText(R.string.version_debug);
		}
		// Depends on the two string arrays, which onCreate loads before calling initViews; called
		// earlier, this would throw on a null array.
		refreshTexts();
		wallpaper.setOnBgChangeListener(new BgChangeListener(this));
		fpvLayout.setOnClickListener(this);
		gsLayout.setOnClickListener(this);
		storeLayout.setOnClickListener(this);
		ucenterLayout.setOnClickListener(this);
		serviceView.setOnClickListener(this);

	}

	private Animation placeInAnim;
	private Animation nameInAnim;
	private Animation detailInAnim;
	private Animation containInAnim;
	private Animation placeOutAnim;
	private Animation nameOutAnim;
	private Animation detailOutAnim;
	private Animation containOutAnim;

	private void loadAnimations() {
		placeInAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_place_slide_left_in);
		nameInAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_name_slide_left_in);
		detailInAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_detail_slide_left_in);
		containInAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_contain_slide_bottom_in);
		placeOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_place_slide_left_out);
		nameOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_name_slide_left_out);
		detailOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_detail_slide_left_out);
		containOutAnim = AnimationUtils.loadAnimation(this,
				R.anim.main_contain_slide_bottom_out);
		initPlaceAnimator();
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages, including those
	 * sent from the EventBus background thread, are handled on the main thread.
	 */
	private Handler handler = new Handler(new MainHandlerCallback(this));

	/** The screen each tile opens, by tile index; the ground-station tile has none. */
	static final Class<?>[] TILE_SCREENS = { DJIAssistantActivity.class, null, DJICollegeActivity.class,
			DJIAccountSignActivity.class };

	/**
	 * Messages 0 and 1 follow the aircraft link. Message 2 opens the selected tile's screen; a
	 * tile without one brings the views back. Either way the tiles answer taps again.
	 */
	private static class MainHandlerCallback implements Handler.Callback {
		private final DJIRootActivityLand activity;

		MainHandlerCallback(DJIRootActivityLand activity) {
			this.activity = activity;
		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent by onEventBackgroundThread on ConnectOK; message 1 is sent on ConnectLose.
				activity.tryToUnlockMotor();
				break;
			case 1:
				Log.d(activity.TAG, "aircraft link lost");
				break;
			case 2:
				// For example, a tap on the store tile sets selectedTab to 2, which picks
				// DJICollegeActivity; index 1, the ground-station tile, yields null and takes the
				// else branch.
				Class<?> screen = activity.selectedTab < 0 ? null : TILE_SCREENS[activity.selectedTab];
				if (screen != null) {
					activity.startActivity(new Intent(activity, screen));
				} else {
					activity.playEnterAnimation();
				}
				activity.selectedTab = -1;
				break;
			default:
				return false;
			}
			return true;
		}
	}

	/** Motors can only be unlocked over a live link to the aircraft. */
	private void tryToUnlockMotor() {
		// Also called from onResume, so the check runs both on a new connection and on every
		// return to this screen.
		if (DeviceManager.getInstance().isConnected()) {
			Log.d(TAG, "unlock motor");
		}
	}

	/**
	 * animState acts as a toggle: enter runs only from 1 and leaves 0, exit runs only from 0 and
	 * leaves 1. A second enter or exit in a row is therefore ignored.
	 */
	private void playEnterAnimation() {
		if (this.animState != 0) {
			this.animState -= 1;
			this.placeView.startAnimation(this.placeInAnim);
			this.nameView.startAnimation(this.nameInAnim);
			this.contentLayout.startAnimation(this.containInAnim);
		}
	}

	private void playExitAnimation() {
		if (this.animState == 0) {
			this.animState += 1;
			this.placeView.startAnimation(this.placeOutAnim);
			this.nameView.startAnimation(this.nameOutAnim);
			this.contentLayout.startAnimation(this.containOutAnim);
		}
	}

	/**
	 * The 1000 ms delay gives the out animations time to play before message 2 opens the next
	 * screen or replays the enter animation.
	 */
	private void startExitSequence() {
		playExitAnimation();
		handler.sendEmptyMessageDelayed(2, 1000);
	}

	private boolean destroyed = false;
	private Intent updateServiceIntent;
	private Intent loaderServiceIntent;
	private Intent globalServiceIntent;

	/**
	 * Reached from both onBackPressed and onDestroy; the destroyed flag makes the second call a
	 * no-op, so services, the EventBus registration and the DeviceManager are torn down once.
	 */
	private void releaseResources() {
		if (!this.destroyed) {

			// Pairs with the trackDuration call made with true in onCreate.
			FpvActivityTracker.trackDuration("AppLaunchDuration", false);
			this.destroyed = true;
			DeviceManager.getInstance().stop();
			DeviceManager.Destroy();
			Logger.getInstance().close();
			FpvActivityTracker.onActivityStop(this);
			EventBus.getDefault().unregister(this);
			// Pairs with the attach call in onCreate.
			this.activityHelper.detach();
			stopService(globalServiceIntent);
			stopService(updateServiceIntent);
			stopService(loaderServiceIntent);
			this.wallpaper.onDestroy();
			Log.e(TAG, "final destroy()");
		}
	}

	private void openSupport() {
		FpvActivityTracker.trackEvent("MainView_DJI7x24ServiceView");
		startActivity(new Intent(this, DJISupportActivity.class));
		ActionTracker.applyTransition(this, 3);
	}

	private void killProcess() {
		System.exit(0);
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
	}

	/**
	 * The three AnimationListener callbacks are empty.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms records the time and shows the tip. A second press at 11500
		// ms is 1500 ms later, below 2000, so the app exits; at 12500 ms it would show the tip
		// again.
		long now = System.currentTimeMillis();
		// A second press within two seconds exits the app
		if (now - this.lastBackTime >= 2000) {
			this.lastBackTime = now;
			// lastBackTime starts at 0, so the first press always shows this tip.
			Toast.makeText(getApplicationContext(), R.string.main_back_tip, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// Resources are released before the process is ended, and the destroyed flag stops
		// onDestroy from repeating the work.
		releaseResources();
		killProcess();
	}

	@Override
	public void onClick(View view) {
		// Each tile passes its fixed index, 0 for FPV, 1 ground station, 2 academy, 3 user center,
		// matching the slots of TILE_SCREENS.
		switch (view.getId()) {
		case R.id.main_service_ly:
			openSupport();
			break;
		case R.id.main_contain_fpv_layout:
			selectTab(0);
			FpvActivityTracker.trackEvent("MainView_FPV");
			break;
		case R.id.main_contain_gs_layout:
			selectTab(1);
			FpvActivityTracker.trackEvent("MainView_GroundStation");
			break;
		case R.id.main_contain_store_layout:
			selectTab(2);
			FpvActivityTracker.trackEvent("MainView_Academy");
			break;
		case R.id.main_contain_ucenter_layout:
			selectTab(3);
			FpvActivityTracker.trackEvent("MainView_UserCenter");
			break;
		default:
			break;
		}
	}

	/**
	 * Length in milliseconds of one full fade cycle; field initializers run before onCreate, so
	 * initPlaceAnimator reads 3000.
	 */
	int animDuration = 3000;
	@net.a.a.a.b.c(a = R.id.main_service_ly)
	private View serviceView;
	/**
	 * 1 means the views are out or not yet shown, 0 means they are in; starting at 1 lets the
	 * first onResume play the enter animation.
	 */
	private int animState = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_land);
		this.animState = 1;
		// The arrays must be loaded before initViews, which reads them through refreshTexts.
		this.stateNames = getResources().getStringArray(R.array.main_state_array);
		this.locationNames = getResources().getStringArray(R.array.main_location_array);
		loadNativeLibs();
		this.activityHelper = new ActivityHelper(this);
		initViews();
		// The Animation objects must exist before onResume calls playEnterAnimation.
		loadAnimations();
		// Registers the onEvent handlers below; releaseResources unregisters them.
		EventBus.getDefault().register(this);
		globalServiceIntent = new Intent(this, DJIGlobalService.class);
		startService(this.globalServiceIntent);
		this.updateServiceIntent = new Intent(this,
				dji.pilot.flyforbid.FlyforbidUpdateService.class);
		startService(this.updateServiceIntent);
		this.activityHelper.attach();
		// init is given the application context and must precede start.
		DeviceManager.getInstance().init(getApplicationContext());
		DeviceManager.getInstance().start();
		// Restore the last saved product type when none is set yet
		if (!ProductManager.getInstance().hasProductType()) {
			// Uses the saved product type, defaulting to Orange's value when nothing has been
			// stored yet.
			ProductType midwareProductType = ProductType.find(PreferenceUtil.getInt(getApplicationContext(), AppConfig.PRODUCT_TYPE_KEY, ProductType.Orange.value()));
			ProductManager.getInstance().setProductType(midwareProductType);
		}
		FpvActivityTracker.trackCounter("AppLaunchTimes", false);
		FpvActivityTracker.trackDuration("AppLaunchDuration", true);
		checkNetworkUpgrade();
		// Cleared so that releaseResources does its work once for this instance.
		this.destroyed = false;
		this.loaderServiceIntent = new Intent(this, DJILoaderService.class);
		this.loaderServiceIntent.putExtra("intent_type", 1);
		startService(this.loaderServiceIntent);
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		Log.d(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * EventBus calls this on a background thread; only message numbers are posted, so the work
	 * runs on the main thread through MainHandlerCallback.
	 */
	public void onEventBackgroundThread(ConnectionEvent event) {
		switch (event) {
		case ConnectOK:
			this.handler.sendEmptyMessage(0);
			break;
		case ConnectLose:
			this.handler.sendEmptyMessage(1);
			break;
		default:
			break;
		}
	}

	private ConfirmDialog aoaErrorDialog;

	/**
	 * Called on the main thread. The error dialog is built on the first RESTART and reused
	 * afterwards; RECONNECT dismisses it only if it is showing.
	 */
	public void onEventMainThread(LinkState aoaState) {
		switch (aoaState) {
		case RECONNECT:
			if (this.aoaErrorDialog != null && this.aoaErrorDialog.isShowing()) {
				this.aoaErrorDialog.dismiss();
			}
			break;
		case RESTART:
			if (this.aoaErrorDialog == null) {
				this.aoaErrorDialog = new ConfirmDialog(this, false);
				this.aoaErrorDialog.setupLayout();
				this.aoaErrorDialog.setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				this.aoaErrorDialog.setTitleText(R.string.app_tip);
				this.aoaErrorDialog.setMessageText(R.string.aoa_error_tips);
				this.aoaErrorDialog.setLeftButtonText(R.string.aoa_error_btn);
				this.aoaErrorDialog.setLeftButtonListener(new AoaErrorListener(this));
			}
			this.aoaErrorDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		Log.e(TAG, "onPause");
		// The wallpaper follows the activity's pause and resume.
		this.wallpaper.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		// After a tile's screen was opened, animState is still 1 from the exit animation, so
		// returning here slides the views back in.
		playEnterAnimation();
		this.wallpaper.onResume();
		super.onResume();
		tryToUnlockMotor();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
		super.onStart();
		// Pairs with onActivityStop in releaseResources.
		FpvActivityTracker.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		Log.e(TAG, "onStop");
		super.onStop();
	}
}
