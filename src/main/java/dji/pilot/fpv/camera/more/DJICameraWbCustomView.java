/*
 * Drives a custom white-balance panel: a seek bar whose progress is the offset from the start of
 * CameraMoreConfig.wbCustomRange, with a label that follows the thumb and shows that value times
 * 100. User drags send a white-balance request at once. Programmatic progress changes are queued
 * to WbHandler as message 8192 after 50 ms, and each new change cancels the previous message.
 * Pushed shot parameters move the bar unless the user is seeking. Views and listeners are wired in
 * onFinishInflate, so the other methods expect inflation to have finished.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraSetWhiteBalance;
import dji.pilot.R;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraWbCustomView extends DJILinearLayout {
    private OnClickListener topClickListener = null;
    private SeekBar.OnSeekBarChangeListener seekListener = null;
    private View topLayout = null;
    private DJITextView valueText = null;
    SeekBar valueSeekBar = null;
    private Context context = null;
    boolean seeking = false;
    WbHandler wbHandler = null;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int trackWidth = 0;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private final int[] wbRange = CameraMoreConfig.wbCustomRange;
    /**
     * Span of the range in white-balance units, used as the maximum when placing the label; for
     * example, a range of 20..100 would give 80.
     */
    private final int wbStep = (CameraMoreConfig.wbCustomRange[1] - CameraMoreConfig.wbCustomRange[0]);
    ThirdViewListener thirdViewListener = null;
    private int currentWb = 0;

    public DJICameraWbCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJICameraWbCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void init() {
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_middle);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_middel);
        int marginLeftPx = this.context.getResources().getDimensionPixelSize(R.dimen.camera_simple_marginleft);
        int marginRightPx = this.context.getResources().getDimensionPixelSize(R.dimen.camera_simple_marginright);
        this.marginLeft = marginLeftPx;
        this.marginRight = marginRightPx;
        // Usable track width: the settings panel width minus both side margins.
        this.trackWidth = (this.context.getResources().getDimensionPixelSize(R.dimen.camera_setting_width) - marginLeftPx) - marginRightPx;
        this.wbHandler = new WbHandler(this);
        this.topClickListener = new WbTopClickListener(this);
        this.seekListener = new WbSeekListener(this);
    }

    /**
     * Applies a camera-reported value: the label gets wb times 100 and the bar moves to wb minus
     * the range start, recorded in currentWb so the same value isn't sent back.
     */
    private void setWbValue(int wb) {
        this.currentWb = wb;
        this.valueText.setText(this.context.getString(R.string.fpv_camera_wb_format, wb * 100));
        int progress = wb - this.wbRange[0];
        this.valueSeekBar.setProgress(progress);
        layoutThumb(this.valueText, this.valueSeekBar, progress, this.wbStep, false);
    }

    // Moves the value label horizontally so it follows the seek bar position
    private void layoutThumb(DJITextView thumb, SeekBar sb, int progress, int maxv, boolean isInitial) {
        int w = this.trackWidth;
        ViewGroup.MarginLayoutParams thumbLp = (ViewGroup.MarginLayoutParams) thumb.getLayoutParams();
        // Maps progress to a left margin with padded proportions and integer division. For
        // example, progress 0, span 80, width 300 and left margin 20 give 10*300/95 = 31, plus 20
        // = 51; the right margin is then subtracted.
        int margin = (((progress + 10) * w) / (maxv + 15)) + this.marginLeft;
        int wrappedMargin = margin - this.marginRight;
        // Sets new layout params only when the margin actually changes, avoiding needless layout
        // passes.
        if (wrappedMargin != thumbLp.leftMargin) {
            thumbLp.leftMargin = wrappedMargin;
            thumb.setLayoutParams(thumbLp);
        }
    }

    final void onSeekProgress(boolean fromUser, int progress) {
        // Dropping any queued 8192 first means only the latest non-user progress survives the 50
        // ms delay.
        this.wbHandler.removeMessages(8192);
        this.valueText.setText(this.context.getString(R.string.fpv_camera_wb_format, (this.wbRange[0] + progress) * 100));
        layoutThumb(this.valueText, this.valueSeekBar, progress, this.wbStep, false);
        if (fromUser) {
            sendWbToCamera(progress);
        } else {
            this.wbHandler.sendMessageDelayed(this.wbHandler.obtainMessage(8192, progress, 0), 50);
        }
    }

    /**
     * Converts progress back to a white-balance value and sends a request with type 6 and that
     * colour temperature, skipping it when the value equals currentWb.
     */
    final void sendWbToCamera(int progress) {
        int wbValue = this.wbRange[0] + progress;
        if (this.currentWb != wbValue) {
            DataCameraSetWhiteBalance setWb = new DataCameraSetWhiteBalance();
            setWb.init();
            setWb.setType(6);
            setWb.setColorTemp(wbValue);
            setWb.start(new WbSetCallback(this));
        }
    }

    public void handlePushCameraShot() {
        // Pushes are ignored while the panel isn't shown or while the user is dragging, so they
        // don't fight the thumb.
        if (isShown()) {
            int wbValue = DataCameraGetPushShotParams.getInstance().getColorTemp();
            if (this.currentWb != wbValue && !this.seeking) {
                setWbValue(wbValue);
            }
        }
    }

    /**
     * Visibility changes before the hide animation starts; immediately skips the animation, and an
     * already-gone view is left alone.
     */
    public void hideView(boolean immediately) {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
            if (!immediately) {
                startAnimation(this.hideAnimation);
            }
        }
    }

    protected void onFinishInflate() {
        if (!isInEditMode()) {
            init();
            this.topLayout = findViewById(R.id.fpv_camera_setting_wbcustom_top_ly);
            this.topLayout.setOnClickListener(this.topClickListener);
            this.valueText = (DJITextView) findViewById(R.id.fpv_camera_setting_wbcustom_value_tv);
            this.valueSeekBar = (SeekBar) findViewById(R.id.fpv_camera_setting_wbcustom_value_sb);
            this.valueSeekBar.setOnSeekBarChangeListener(this.seekListener);
        }
    }

    public void setOnThirdViewListener(ThirdViewListener listener) {
        this.thirdViewListener = listener;
    }

    public void showView(boolean immediately) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // Refreshes from the latest push right after becoming visible, since
            // handlePushCameraShot ignores pushes while not shown.
            handlePushCameraShot();
            if (!immediately) {
                startAnimation(this.showAnimation);
            }
        }
    }
}
