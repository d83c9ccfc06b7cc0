/*
 * Slides a camera-settings panel in and out and forwards camera push events to its child settings
 * views. onFinishInflate finds the more, sub, photo-style, custom white-balance and fps children,
 * then links the sub view into the more view and the three detail views into the sub view. Those
 * lookups must run before any show, hide or event call. dispatchOnCreate and dispatchOnDestroy
 * bracket EventBus registration, and while registered the onEventMainThread methods receive
 * shot-parameter and state pushes. Each show or hide that actually changes visibility is reported
 * to the optional visibility listener.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.greenrobot.event.EventBus;

import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.pilot.R;
import dji.publics.DJIUI.DJIRelativeLayout;

public class DJICameraFnView extends DJIRelativeLayout {
    private DJICameraMoreView moreView = null;
    private DJICameraSubView subView = null;
    private DJICameraPhotoStyleView photoStyleView = null;
    private DJICameraWbCustomView wbCustomView = null;
    private DJICameraFpsView fpsView = null;

    /**
     * Loaded in onFinishInflate. They are only played when a show or hide is not forced.
     */
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private OnVisibilityChangeListener visibilityListener = null;

    public DJICameraFnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void loadAnimations() {
        Context context = this.getContext();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_left_out);
    }

    public void dispatchOnCreate() {
        // Registers with priority 100, so this panel receives an event ahead of lower-priority
        // subscribers to the same event.
        EventBus.getDefault().register(this, 100);
    }

    public void dispatchOnDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The toggle always animates, because it passes force as false.
     */
    public void handleFnClick() {
        if (this.getVisibility() != View.VISIBLE) {
            showView(false);
        } else {
            hideView(false);
        }
    }

    public void hideSubView() {
        subView.hideView(true);
    }

    /**
     * force only skips the animation; the visibility change and the listener call still happen.
     * Clearing the more view's display flag first stops its icon refreshes and deselects its
     * current item.
     */
    public void hideView(boolean force) {
        if (this.getVisibility() == View.GONE) {
            return;
        }

        moreView.setDisplayFlag(false);
        hideSubView();
        this.setVisibility(View.GONE);

        if (!force) {
            startAnimation(hideAnimation);
        }

        if (visibilityListener != null) {
            // The second argument is false on every path in this class.
            visibilityListener.onVisibilityChanged(false, false);
        }
    }

    /**
     * Delivered on the main thread, so each child can update its views directly.
     */
    public void onEventMainThread(DataCameraGetPushShotParams params) {
        moreView.handlePushCameraShot();
        subView.handlePushCameraShot();
        wbCustomView.handlePushCameraShot();
        fpsView.handlePushCameraShot();
        photoStyleView.handlePushCameraShot();
    }

    /**
     * Only the more and sub views take state pushes.
     */
    public void onEventMainThread(DataCameraGetPushStateInfo params) {
        moreView.handlePushCameraStatus();
        subView.handlePushCameraStatus();
    }

    @Override
    protected void onFinishInflate() {
        // In the layout editor the children are never looked up, so the other methods would hit
        // null fields.
        if (isInEditMode()) {
            return;
        }

        loadAnimations();
        moreView = (DJICameraMoreView)findViewById(R.id.fpv_camera_more_ly);
        subView = (DJICameraSubView)findViewById(R.id.fpv_camera_setting_sub_ly);
        photoStyleView = (DJICameraPhotoStyleView)findViewById(R.id.fpv_camera_setting_picturestyle_ly);
        wbCustomView = (DJICameraWbCustomView)findViewById(R.id.fpv_camera_setting_wbcustom_ly);
        fpsView = (DJICameraFpsView)findViewById(R.id.fpv_camera_setting_fps_ly);

        moreView.setSubView(subView);
        subView.setWBCustomView(wbCustomView);
        subView.setPhotoStyleView(photoStyleView);
        subView.setFpsView(fpsView);

        moreView.setBackgroundResource(R.drawable.camera_va_bg);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so taps on empty panel space do not reach the views behind it.
        return true;
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener callback) {
        visibilityListener = callback;
    }

    public void showView(boolean force) {
        if (this.getVisibility() == View.VISIBLE) {
            return;
        }

        this.setVisibility(View.VISIBLE);
        // The panel becomes visible before setDisplayFlag(true), which refreshes the more view's
        // icons from the latest push.
        moreView.setDisplayFlag(true);

        if (!force) {
            startAnimation(showAnimation);
        }

        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true, false);
        }
    }

}
