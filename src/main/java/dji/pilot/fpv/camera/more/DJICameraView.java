/*
 * Runs a camera-settings panel beside the video feed that is either showing the full settings
 * view, collapsed to a lock strip, or hidden. Exposure-mode pushes from the event bus drive
 * automatic changes: a switch from mode 1 to mode 2 or 4 opens the panel (or takes the lock-strip
 * path when the host context says settings can't be shown), and a switch back to mode 1 hides it.
 * Clicks on the settings control toggle the camera's exposure mode, keeping the mode to restore in
 * cameraSettingState, while horizontal flings on the video slide the panel. autoShowPending
 * records whether a later fling or non-animated show may bring the panel back. dispatchOnCreate
 * must follow inflation and be paired with dispatchOnDestroy to balance the event-bus
 * registration.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import dji.midware.data.config.product.ProductType;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataCameraSetExposureMode;
import dji.pilot.R;
import dji.pilot.fpv.util.DurationUtils;
import dji.publics.DJIUI.DJIRelativeLayout;

import java.lang.reflect.Method;

public class DJICameraView extends DJIRelativeLayout implements View.OnClickListener {

    DJICameraSimpleView simpleView = null;
    DJIRelativeLayout lockLayout = null;
    private Animation slideInAnimation = null;
    private Animation slideOutAnimation = null;
    private Animation slideOutAltAnimation = null;
    private int flingVelocity = 0;
    /**
     * Exposure mode to restore when a click reopens the panel: 2 by default, turned into 4 by
     * applyCameraState when DurationUtils is disabled, and overwritten with the live mode when a
     * click forces mode 1.
     */
    private volatile int cameraSettingState = 2;
    /**
     * Last exposure mode seen from push data, compared with each new push to detect transitions.
     */
    volatile int exposureMode = 1;
    private CameraViewVisibilityListener visibilityListener = null;
    /**
     * Set when the panel was hidden without an explicit user hide, so a fling show or a
     * non-animated show may bring it back; animated hides and explicit shows clear it.
     */
    private boolean autoShowPending = false;
    boolean stateFlag = false;
    /**
     * Makes the slide-to-hide hint toast appear at most once per view instance.
     */
    private boolean slideHintShown = false;
    Runnable delayedShowTask = null;
    private Runnable hideTask = null;
    private Runnable showTask = null;
    private Context context = null;
    /**
     * Looked up once by reflection; stays null when the context lacks the method, and then
     * settings are treated as showable.
     */
    private Method cantShowMethod = null;

    public DJICameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            this.context = context;
            // Skipped in the layout editor, leaving context and cantShowMethod null there.
            findCantShowMethod();
        }
    }

    // The hosting context may optionally declare cantShowCameraSetting()
    private void findCantShowMethod() {
        try {
            // getDeclaredMethod only finds a method declared on the context's own class, not an
            // inherited one; any failure leaves the field null.
            this.cantShowMethod = this.context.getClass().getDeclaredMethod("cantShowCameraSetting");
        } catch (Exception e) {
        }
    }

    /**
     * Only modes 4 and 2 react. If settings may be shown the panel slides in; otherwise
     * autoShowPending is set so a later fling can restore it, and the listener is told the panel
     * is hidden.
     */
    private void onModeChanged(int mode) {
        int settingFlag = isCantShowSetting() ? 0 : 1;
        if (mode == 4 || mode == 2) {
            if (settingFlag != 0) {
                showView(true, false);
                return;
            }
            this.autoShowPending = true;
            this.lockLayout.go();
            notifyVisibilityChanged(false, false, false);
        }
    }

    /**
     * Chooses the mode a click should restore: with DurationUtils enabled, resetState puts back
     * the default 2; with it disabled, a stored 2 becomes 4 and any other stored mode is kept.
     */
    private void applyCameraState(boolean resetState) {
        if (DurationUtils.isEnabled()) {
            if (resetState) {
                this.cameraSettingState = 2;
            }
        } else if (this.cameraSettingState == 2) {
            this.cameraSettingState = 4;
        }
    }

    /**
     * Does nothing when no listener has been registered.
     */
    final void notifyVisibilityChanged(boolean visible, boolean animated, boolean notify) {
        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(visible, animated);
        }
    }

    /**
     * Any failure, such as a thrown exception, a non-Boolean result or a null result, yields
     * false, meaning settings may be shown.
     */
    private boolean isCantShowSetting() {
        boolean result;
        if (this.cantShowMethod != null) {
            result = false;
            try {
                result = ((Boolean) this.cantShowMethod.invoke(this.context)).booleanValue();
            } catch (Exception e) {
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Posts at most one delayed show, 300 ms ahead; a call while one is already pending does
     * nothing.
     */
    private void scheduleDelayedShow() {
        if (this.delayedShowTask == null) {
            this.delayedShowTask = new DelayedShowTask(this);
            postDelayed(this.delayedShowTask, 300);
        }
    }

    /**
     * Acts only if a delayed show was pending. If the camera is then in mode 4 or 2 and the host
     * forbids showing settings, autoShowPending is set so the panel can still come back later.
     */
    private void cancelDelayedShow() {
        if (this.delayedShowTask != null) {
            removeCallbacks(this.delayedShowTask);
            this.delayedShowTask = null;
            int settingFlag = isCantShowSetting() ? 0 : 1;
            if ((this.exposureMode == 4 || this.exposureMode == 2) && settingFlag == 0) {
                this.autoShowPending = true;
            }
        }
    }

    private void initAnimations() {
        // Threshold for handleVideoViewFling, in pixels per second scaled to screen density.
        this.flingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        this.slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        // A second instance of the same slide-out resource, so a fling hide can use its own
        // listener.
        this.slideOutAltAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        this.slideInAnimation.setAnimationListener(new SlideInAnimationListener(this));
        this.slideOutAnimation.setAnimationListener(new SlideOutAnimationListener(this));
        this.slideOutAltAnimation.setAnimationListener(new SlideOutAltAnimationListener(this));
    }

    /**
     * Registers on the event bus with priority 100. If shot parameters have already arrived,
     * exposureMode is seeded from them and a delayed show is queued.
     */
    public void dispatchOnCreate() {
        EventBus.getDefault().register(this, 100);
        this.simpleView.dispatchOnCreate();
        if (DataCameraGetPushShotParams.getInstance().isGetted()) {
            this.exposureMode = DataCameraGetPushShotParams.getInstance().getExposureMode().value();
            scheduleDelayedShow();
        }
    }

    public void dispatchOnDestroy() {
        this.simpleView.dispatchOnDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When visible and the camera is not in mode 1, stores the current mode and asks the camera
     * for mode 1, with ExposureModeSetCallback handling the reply; when the camera is already in
     * mode 1, it just hides. When hidden, it restores cameraSettingState: for example, camera in 1
     * with stored 2 sends a set-mode-2 request, while a match shows the panel at once.
     */
    public void handleCameraSettingClick() {
        if (getVisibility() == View.VISIBLE) {
            int mode = DataCameraGetPushShotParams.getInstance().getExposureMode().value();
            if (mode != 1) {
                this.cameraSettingState = mode;
                new DataCameraSetExposureMode().setMode(1).start(new ExposureModeSetCallback(this));
                return;
            }
            applyCameraState(true);
            hideView(true);
            return;
        }
        int mode = DataCameraGetPushShotParams.getInstance().getExposureMode().value();
        applyCameraState(false);
        if (mode != this.cameraSettingState) {
            new DataCameraSetExposureMode().setMode(this.cameraSettingState).start(new ExposureModeRevertCallback(this));
        } else {
            showView(true, false);
        }
    }

    public void handleVideoViewFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only horizontal speed counts. A right-to-left swipe (start x greater than end x) hides,
        // and a left-to-right swipe shows; both are flagged as flings.
        if (Math.abs(velocityX) > ((float) this.flingVelocity)) {
            if (e1.getX() > e2.getX()) {
                hideView(false, true);
            } else {
                showView(true, true);
            }
        }
    }

    public void hideSubView() {
    }

    public void hideView(boolean animated) {
        hideView(animated, false);
    }

    /**
     * Animated hides count as explicit, so autoShowPending is cleared. Non-animated hides set it
     * so a fling can restore the panel, except that a fling over a visible lock strip changes
     * nothing. A fling on the full panel uses the alternate slide-out and reports the same (true,
     * true) state as the lock-strip show in showView.
     */
    public void hideView(boolean animated, boolean fling) {
        cancelDelayedShow();
        if (getVisibility() != GONE) {
            if (animated) {
                this.autoShowPending = false;
                this.lockLayout.go();
                hideSubView();
                this.simpleView.setDisplayFlag(false);
                this.simpleView.startAnimation(this.slideOutAnimation);
                notifyVisibilityChanged(false, false, true);
                return;
            } else if (this.lockLayout.getVisibility() == View.VISIBLE) {
                if (!fling) {
                    this.autoShowPending = true;
                    this.lockLayout.go();
                    notifyVisibilityChanged(false, false, true);
                    return;
                }
                return;
            } else {
                this.autoShowPending = true;
                hideSubView();
                this.simpleView.setDisplayFlag(false);
                if (fling) {
                    this.simpleView.startAnimation(this.slideOutAltAnimation);
                    notifyVisibilityChanged(true, true, true);
                    return;
                } else {
                    this.simpleView.startAnimation(this.slideOutAnimation);
                    notifyVisibilityChanged(false, false, true);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the lock strip opens the full panel.
        if (R.id.fpv_camera_setting_lock_ly == v.getId()) {
            showView(true, false);
        }
    }

    public void onEventMainThread(ProductType productType) {
        this.simpleView.handleProductChanged(productType);
    }

    /**
     * Only a transition into or out of mode 1 changes visibility; any other mode change just
     * updates exposureMode. Entering mode 1 also clears autoShowPending so flings can't restore
     * the panel. The simple view is refreshed on every push either way.
     */
    public void onEventMainThread(DataCameraGetPushShotParams pushShot) {
        int mode = DataCameraGetPushShotParams.getInstance().getExposureMode().value();
        if (this.exposureMode != mode) {
            cancelDelayedShow();
            if (this.exposureMode == 1) {
                onModeChanged(mode);
                Toast.makeText(getContext(), R.string.fpv_camera_setting_open, Toast.LENGTH_SHORT).show();
            } else if (mode == 1) {
                hideView(true);
                Toast.makeText(getContext(), R.string.fpv_camera_setting_close, Toast.LENGTH_SHORT).show();
                this.autoShowPending = false;
            }
            this.exposureMode = mode;
        }
        this.simpleView.handlePushCameraShot(false);
    }

    public void onEventMainThread(DataCameraGetPushStateInfo stateInfo) {
        this.simpleView.handlePushCameraStatus();
    }

    protected void onFinishInflate() {
        if (!isInEditMode()) {
            initAnimations();
            this.simpleView = (DJICameraSimpleView) findViewById(R.id.fpv_camera_simple_ly);
            this.simpleView.setBackgroundResource(R.drawable.camera_va_bg);
            this.lockLayout = (DJIRelativeLayout) findViewById(R.id.fpv_camera_setting_lock_ly);
            this.lockLayout.setOnClickListener(this);
            this.simpleView.setDisplayFlag(true);
        }
    }

    /**
     * Consumes every touch so it isn't passed on to parent views.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setOnVisibilityChangeListener(CameraViewVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    /**
     * An animated non-fling show always opens the full panel and shows the hint once. An animated
     * fling show acts only when autoShowPending is set. A non-animated show with autoShowPending
     * sets the simple view GONE and slides in only the lock strip.
     */
    public void showView(boolean animated, boolean fling) {
        cancelDelayedShow();
        if (animated) {
            if (!fling) {
                this.autoShowPending = false;
                this.lockLayout.go();
                setVisibility(View.VISIBLE);
                this.simpleView.setDisplayFlag(true);
                this.simpleView.setVisibility(View.VISIBLE);
                this.simpleView.startAnimation(this.slideInAnimation);
                notifyVisibilityChanged(true, false, true);
                if (!this.slideHintShown) {
                    this.slideHintShown = true;
                    Toast.makeText(getContext(), R.string.fpv_camera_slide_hide, Toast.LENGTH_SHORT).show();
                }
            } else if (this.autoShowPending) {
                this.autoShowPending = false;
                this.lockLayout.go();
                setVisibility(View.VISIBLE);
                this.simpleView.setDisplayFlag(true);
                this.simpleView.setVisibility(View.VISIBLE);
                this.simpleView.startAnimation(this.slideInAnimation);
                notifyVisibilityChanged(true, false, true);
            }
        } else if (this.autoShowPending) {
            setVisibility(View.VISIBLE);
            hideSubView();
            this.simpleView.setDisplayFlag(false);
            this.simpleView.setVisibility(GONE);
            this.lockLayout.show();
            this.lockLayout.startAnimation(this.slideInAnimation);
            notifyVisibilityChanged(true, true, true);
        }
    }
}
