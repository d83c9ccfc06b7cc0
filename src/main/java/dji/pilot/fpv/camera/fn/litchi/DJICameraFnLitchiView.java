/*
 * Hosts the camera function panel: a ViewFlipper with a basic page and a more page, plus one
 * sub-settings panel that owns the white-balance, photo-style and frame-rate detail views.
 * showView registers with EventBus, makes the view visible and switches to the basic page.
 * hideView unregisters, turns off every page and sets the view GONE. Shot and state pushes
 * therefore reach the onEventMainThread methods only while the panel is shown, and are fanned out
 * to the children. An optional listener is told of each visibility change.
 */
package dji.pilot.fpv.camera.fn.litchi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import de.greenrobot.event.EventBus;

import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.pilot.R;
import dji.pilot.fpv.camera.more.DJICameraFpsView;
import dji.pilot.fpv.camera.more.DJICameraPhotoStyleView;
import dji.pilot.fpv.camera.more.DJICameraSubView;
import dji.pilot.fpv.camera.more.DJICameraWbCustomView;
import dji.publics.DJIUI.DJILinearLayout;

public class DJICameraFnLitchiView extends DJILinearLayout {

    private ViewFlipper flipper = null;
    private DJICameraFnMoreView moreView = null;
    private DJICameraFnBasicView basicView = null;
    DJICameraSubView subView = null;
    private DJICameraPhotoStyleView photoStyleView = null;
    private DJICameraWbCustomView wbCustomView = null;
    private DJICameraFpsView fpsView = null;

    private Animation fadeInAnimation = null;
    private Animation fadeOutAnimation = null;
    private Animation slideInFromTopAnimation = null;
    private Animation slideOutToTopAnimation = null;
    private Animation slideInFromBottomAnimation = null;
    private Animation slideOutToBottomAnimation = null;

    private VisibilityChangeListener visibilityChangeListener = null;

    private ViewClickCallback clickCallback = null;

    public DJICameraFnLitchiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Also creates the click callback, which is why onFinishInflate runs this before handing that
     * callback to both pages; otherwise they would receive null.
     */
    private void initAnimations() {
        Context context = getContext();
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        slideInFromTopAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top);
        slideOutToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top);
        slideInFromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        slideOutToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);

        clickCallback = new FnViewClickCallback(this);
    }

    /**
     * Index 0 selects the basic page and 1 the more page. When the flipper already shows that
     * index, only the display flags are refreshed and no flip happens, so showView can call this
     * every time.
     */
    final void switchPage(int index, boolean hasAnimation) {
        if (flipper.getDisplayedChild() == index) {
            if (index == 0) {
                moreView.setDisplayFlag(false);
                basicView.showView();
            } else if (index == 1) {
                moreView.setMeasureHeight(basicView.getMeasuredHeight());
                moreView.setDisplayFlag(true);
                basicView.hideView();
            }

            return;
        }

        // Going to page 0 slides in from the top and out to the bottom, and page 1 uses the
        // opposite pair. Without animation both are cleared so an earlier pair does not play.
        if (hasAnimation) {
            if (index == 0) {
                flipper.setInAnimation(slideInFromTopAnimation);
                flipper.setOutAnimation(slideOutToBottomAnimation);
            } else {
                flipper.setInAnimation(slideInFromBottomAnimation);
                flipper.setOutAnimation(slideOutToTopAnimation);
            }
        } else {
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        }

        if (index == 0) {
            flipper.showNext();
            moreView.setDisplayFlag(false);
            basicView.showView();
        } else if (index == 1) {
            flipper.showPrevious();
            // The more page gets the basic page's measured height before its display flag is set,
            // and passes it on to its grid.
            moreView.setMeasureHeight(basicView.getMeasuredHeight());
            moreView.setDisplayFlag(true);
            basicView.hideView();
        }
    }

    public void handleFnClick() {
        if (getVisibility() != VISIBLE) {
            showView(false);
        } else {
            hideView(false);
        }
    }

    /**
     * Returns early when already GONE, so repeated calls neither unregister again nor notify the
     * listener twice.
     */
    public void hideView(boolean immediately) {
        if (getVisibility() == GONE) {
            return;
        }

        EventBus.getDefault().unregister(this);

        // Turning off the more page removes its push callbacks. Visibility is set GONE first, and
        // the fade-out starts afterwards unless immediately is true.
        subView.hideView(true);
        moreView.setDisplayFlag(false);
        basicView.hideView();
        setVisibility(GONE);

        if (!immediately) {
            startAnimation(fadeOutAnimation);
        }

        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChanged(false);
        }
    }

    /**
     * Closes one layer per outside touch: an open sub panel is closed first, and only a later
     * touch hides the whole panel.
     */
    public void hideViewTouchOutside() {
        if (subView.isShowing()) {
            subView.hideView(false);
        } else {
            hideView(false);
        }
    }

    /**
     * EventBus calls these on the main thread only while this view is registered, between showView
     * and hideView. The more page skips the work itself when it is not displayed.
     */
    public void onEventMainThread(DataCameraGetPushShotParams paramParams) {
        basicView.handlePushCameraShot();
        moreView.handlePushCameraShot();
        subView.handlePushCameraShot();
        wbCustomView.handlePushCameraShot();
        fpsView.handlePushCameraShot();
        photoStyleView.handlePushCameraShot();
    }

    public void onEventMainThread(DataCameraGetPushStateInfo stateInfo) {
        basicView.handlePushCameraStatus();
        moreView.handlePushCameraStatus(true);
        subView.handlePushCameraStatus();
    }

    @Override
    protected void onFinishInflate() {

        if (!isInEditMode()) {
            initAnimations();

            flipper = (ViewFlipper) findViewById(R.id.camera_fn_main_ly);
            moreView = (DJICameraFnMoreView) findViewById(R.id.camera_fn_more_ly);
            basicView = (DJICameraFnBasicView) findViewById(R.id.camera_fn_basic_ly);
            subView = (DJICameraSubView) findViewById(R.id.camera_fn_setting_sub_ly);
            photoStyleView = (DJICameraPhotoStyleView) findViewById(R.id.camera_fn_setting_picturestyle_ly);
            wbCustomView = (DJICameraWbCustomView) findViewById(R.id.camera_fn_setting_wbcustom_ly);
            fpsView = (DJICameraFpsView) findViewById(R.id.camera_fn_setting_fps_ly);

            // Both pages share one click callback and one sub panel, so a setting opened from
            // either page appears in the same sub panel.
            basicView.setViewClickCB(clickCallback);
            moreView.setViewClickCB(clickCallback);

            basicView.setSubView(subView);
            moreView.setSubView(subView);

            subView.setWBCustomView(wbCustomView);
            subView.setPhotoStyleView(photoStyleView);
            subView.setFpsView(fpsView);
        }
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener listener) {
        visibilityChangeListener = listener;
    }

    /**
     * Returns early when already VISIBLE so the view is not registered with EventBus twice.
     * Otherwise it always opens on the basic page without a flip animation, then fades in unless
     * immediately is true.
     */
    public void showView(boolean immediately) {
        if (getVisibility() == VISIBLE) {
            return;
        }

        EventBus.getDefault().register(this);

        setVisibility(VISIBLE);
        switchPage(0, false);

        if (!immediately) {
            startAnimation(fadeInAnimation);
        }

        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChanged(true);
        }
    }
}
