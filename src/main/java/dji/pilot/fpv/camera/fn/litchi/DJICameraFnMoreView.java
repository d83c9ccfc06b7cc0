/*
 * Shows the "more" page of the function panel: a scroll view with video-caption and histogram
 * switches above a DJICameraMoreLitchiView grid. setDisplayFlag(true) refreshes both switches,
 * adds a CameraStateListener to CameraParamManager's push callbacks and requests settings.
 * setDisplayFlag(false) removes the callback, and both cases forward the flag to the grid. The
 * displayed flag makes the push handlers do nothing while hidden. In every package-level handler,
 * code 14 concerns the caption switch and code 16 the histogram switch.
 */
package dji.pilot.fpv.camera.fn.litchi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import dji.midware.data.common.model.IDJIResponse;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.pilot.R;
import dji.pilot.fpv.control.CameraParamManager;
import dji.pilot.fpv.control.CameraPushCallback;
import dji.pilot.fpv.camera.more.DJICameraSubView;
import dji.pilot.publics.widget.DJISwitch;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraFnMoreView extends DJILinearLayout {

    private ScrollView scrollView = null;
    DJISwitch videoCaptionSwitch = null;
    DJISwitch histogramSwitch = null;
    private DJICameraMoreLitchiView moreLitchiView = null;
    private DJITextView upImageView = null;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
    private View.OnClickListener clickListener = null;

    private boolean displayed = false;
    private CameraPushCallback shotListener = null;
    CameraParamManager cameraSettingManager = CameraParamManager.getInstance();

    ViewClickCallback viewClickCallback = null;

    public DJICameraFnMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJICameraFnMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The caption switch is disabled while the record state is START or STARTING and enabled in
     * every other state, null included. Its checked state always comes from the manager.
     */
    private void refreshRecordSwitch() {
        DataCameraGetPushStateInfo.RecordType recordType = DataCameraGetPushStateInfo.getInstance().getRecordState();
        if (recordType != DataCameraGetPushStateInfo.RecordType.START && recordType != DataCameraGetPushStateInfo.RecordType.STARTING) {
            videoCaptionSwitch.setEnabled(true);
        } else {
            videoCaptionSwitch.setEnabled(false);
        }

        boolean videoCaption = cameraSettingManager.isVideoCaptionOn();
        videoCaptionSwitch.setChecked(videoCaption);
    }

    final void disableSwitch(int msgId) {
        if (14 == msgId) {
            videoCaptionSwitch.setEnabled(false);
            return;
        }

        if (16 == msgId) {
            histogramSwitch.setEnabled(false);
        }
    }

    final void onCameraStateChanged(int cameraState, int value, IDJIResponse callback) {
        if (14 == cameraState) {
            refreshRecordSwitch();
            return;
        }

        if (16 == cameraState) {
            refreshHistogramSwitch();
        }
    }

    private void refreshHistogramSwitch() {
        boolean histogram = cameraSettingManager.isHistogramOn();
        histogramSwitch.setChecked(histogram);
    }

    final void onCameraParamError(int cameraParam) {
        if (14 == cameraParam) {
            videoCaptionSwitch.setEnabled(false);
            return;
        }

        if (16 == cameraParam) {
            histogramSwitch.setEnabled(false);
        }
    }

    /**
     * For code 16 the histogram switch is re-enabled and flipped only when value is 1. For
     * example, a checked switch with value 1 becomes unchecked, while value 0 leaves it as it is.
     */
    final void onCameraParamChanged(int cameraParam, int value, IDJIResponse callback) {
        if (14 == cameraParam) {
            refreshRecordSwitch();
            return;
        }

        if (16 == cameraParam) {
            histogramSwitch.setEnabled(true);
            if (value == 1) {
                boolean currentState = histogramSwitch.isChecked();
                histogramSwitch.setChecked(!currentState);
            }
        }
    }

    private void createShotListener() {
        shotListener = new CameraStateListener(this);
    }

    final void onHistogramStateChanged(int cameraParam) {
        if (16 == cameraParam) {
            refreshHistogramSwitch();
        }
    }

    /**
     * createShotListener sets the callback that setDisplayFlag adds and removes, so it has to
     * exist before the page is first displayed.
     */
    private void initListeners() {
        createShotListener();

        checkedChangeListener = new CheckedChangeHandler(this);
        clickListener = new SwitchClickHandler(this);
    }

    public void handlePushCameraShot() {
        if (!displayed) {
            return;
        }

        cameraSettingManager.updateShotParams();
        moreLitchiView.handlePushCameraShot();
    }

    /**
     * Repeats the enable rule of refreshRecordSwitch without touching the checked state. A true
     * update also asks the manager to refresh its state info. Nothing happens while hidden.
     */
    public void handlePushCameraStatus(boolean update) {
        if (!displayed) {
            return;
        }

        DataCameraGetPushStateInfo.RecordType recordType = DataCameraGetPushStateInfo.getInstance().getRecordState();
        if (recordType != DataCameraGetPushStateInfo.RecordType.START && recordType != DataCameraGetPushStateInfo.RecordType.STARTING) {
            videoCaptionSwitch.setEnabled(true);
        } else {
            videoCaptionSwitch.setEnabled(false);
        }

        if (update) {
            cameraSettingManager.updateStateInfo();
        }
    }

    @Override
    protected void onFinishInflate() {

        // Listeners are built before the edit-mode check and before the switches are found, so the
        // setters below never receive null.
        initListeners();

        if (!isInEditMode()) {
            scrollView = (ScrollView) findViewById(R.id.camera_fnmore_sv);
            videoCaptionSwitch = (DJISwitch) findViewById(R.id.camera_fnmore_videocaption_sw);
            histogramSwitch = (DJISwitch) findViewById(R.id.camere_fnmore_histogram_sw);

            moreLitchiView = (DJICameraMoreLitchiView) findViewById(R.id.camera_fnmore_litchi_ly);
            upImageView = (DJITextView) findViewById(R.id.camera_fnmore_up_img);

            videoCaptionSwitch.setOnCheckedChangeListener(checkedChangeListener);
            histogramSwitch.setOnCheckedChangeListener(checkedChangeListener);
            upImageView.setOnClickListener(clickListener);
        }
    }

    /**
     * Consumes all touches so they do not fall through to views beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Each time it is shown the page scrolls back to the top. The histogram switch is re-enabled
     * here because a code-16 error may have disabled it earlier.
     */
    public void setDisplayFlag(boolean display) {
        displayed = display;

        if (display) {
            scrollView.scrollTo(0, 0);

            refreshRecordSwitch();

            histogramSwitch.setEnabled(true);
            refreshHistogramSwitch();

            // The callback is added before requestSettings, so replies to that request can already
            // reach it.
            cameraSettingManager.addPushCallback(shotListener);
            cameraSettingManager.requestSettings();

        } else {
            cameraSettingManager.removePushCallback(shotListener);
        }

        // The grid gets the same flag in both directions, so it subscribes and unsubscribes
        // together with this page.
        moreLitchiView.setDisplayFlag(display);
    }

    public void setMeasureHeight(int height) {
        moreLitchiView.setSelfMeasureHeight(height);
    }

    public void setSubView(DJICameraSubView subView) {
        moreLitchiView.setSubView(subView);
    }

    public void setViewClickCB(ViewClickCallback callback) {
        viewClickCallback = callback;
    }
}
