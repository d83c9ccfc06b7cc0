/*
 * Wraps a settings panel holding a "more" button and a DJICameraMoreView, and forwards show, hide,
 * sub-panel and camera push calls to that inner view. The child references and the button's
 * listener are set only in onFinishInflate outside edit mode. Every forwarding method therefore
 * needs inflation to have finished before it is called.
 */
package dji.pilot.fpv.camera.fn.litchi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import dji.pilot.R;
import dji.pilot.fpv.camera.more.DJICameraMoreView;
import dji.pilot.fpv.camera.more.DJICameraSubView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraFnBasicView extends DJILinearLayout {

    private DJITextView moreImageView = null;
    private DJICameraMoreView moreView = null;
    private View.OnClickListener clickListener = null;

    ViewClickCallback viewClickCallback = null;

    public DJICameraFnBasicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJICameraFnBasicView(Context context) {
        super(context);
    }

    public DJICameraFnBasicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The listener is created before the button is looked up, so it exists when onFinishInflate
     * attaches it.
     */
    private void initClickListener() {
        clickListener = new MoreButtonClickListener(this);
    }

    public void handlePushCameraShot() {
        moreView.handlePushCameraShot();
    }

    public void handlePushCameraStatus() {
        moreView.handlePushCameraStatus();
    }

    /**
     * Showing and hiding only flip the inner view's display flag; this layout's own visibility is
     * not changed here.
     */
    public void hideView() {
        moreView.setDisplayFlag(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            initClickListener();

            moreImageView = (DJITextView) findViewById(R.id.camera_setting_fn_more_img);
            moreView = (DJICameraMoreView) findViewById(R.id.camera_setting_fn_menu);

            moreImageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Returning true consumes every touch on the panel, so touches inside it never reach views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public void setSubView(DJICameraSubView subView) {
        moreView.setSubView(subView);
    }

    public void setViewClickCB(ViewClickCallback callback) {
        viewClickCallback = callback;
    }

    public void showView() {
        moreView.setDisplayFlag(true);
    }
}
