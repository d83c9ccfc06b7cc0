/*
 * Shows the camera's sharpness, contrast and saturation as three rows of value text flanked by
 * minus and plus images, each value cached as a signed byte. Camera pushes come in through
 * handlePushCameraShot, which rewrites only the rows whose cached byte differs. User steps go out
 * through increaseStyle, decreaseStyle and applyStyle, each of which builds a
 * DataBaseCameraSetting named after the row and starts it with a callback object. Row index 0, 1
 * or 2 ties together photoStyleRowIds, styleNames, rows and the three cached fields.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dji.midware.data.model.P3.DataBaseCameraSetting;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.pilot.R;
import dji.pilot.publics.widget.DJIStateImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraPhotoStyleView extends DJILinearLayout {
    /**
     * Layout ids of the three rows in row-index order; the loop in onFinishInflate reads exactly
     * these three entries.
     */
    private static final int[] photoStyleRowIds = new int[]{R.id.fpv_camera_setting_picstyle_sharpness_ly, R.id.fpv_camera_setting_picstyle_contrast_ly, R.id.fpv_camera_setting_picstyle_saturation_ly};
    private static final String[] styleNames = new String[]{"Sharpe", "Contrast", "Saturation", "Tonal"};
    private View.OnClickListener clickListener = null;
    private View topLayout = null;
    private final PhotoStyleRow[] rows = new PhotoStyleRow[3];
    /**
     * The cached values start at 127, so the first push that reports any other value rewrites the
     * row; a reported 127 leaves that row's text unset.
     */
    private byte sharpnessValue = (byte) 127;
    private byte contrastValue = (byte) 127;
    private byte saturationValue = (byte) 127;
    // [0] is the lower limit, [1] the upper limit of a style value
    private final int[] valueLimits = CameraMoreConfig.styleRange;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;
    private CameraMoreConfig cameraManager = CameraMoreConfig.getInstance();
    ThirdViewListener thirdViewListener = null;

    public DJICameraPhotoStyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DJICameraPhotoStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            int i;
            // This must precede the loop because it creates clickListener; registering the
            // listener before this call would attach null.
            initAnimations();
            for (i = 0; i < 3; i++) {
                this.rows[i] = new PhotoStyleRow();
                this.rows[i].row = findViewById(photoStyleRowIds[i]);
                this.rows[i].valueText = (DJITextView) this.rows[i].row.findViewById(R.id.fpv_camera_setting_picstyle_value_tv);
                this.rows[i].minImage = (DJIStateImageView) this.rows[i].row.findViewById(R.id.fpv_camera_setting_picstyle_min_img);
                this.rows[i].maxImage = (DJIStateImageView) this.rows[i].row.findViewById(R.id.fpv_camera_setting_picstyle_max_img);
                // All three views of a row carry the row index as a string tag ("0" to "2"), so
                // one listener can serve every row.
                this.rows[i].valueText.setTag(String.valueOf(i));
                this.rows[i].minImage.setTag(String.valueOf(i));
                this.rows[i].maxImage.setTag(String.valueOf(i));
                this.rows[i].valueText.setOnClickListener(this.clickListener);
                this.rows[i].minImage.setOnClickListener(this.clickListener);
                this.rows[i].maxImage.setOnClickListener(this.clickListener);
            }
            this.topLayout = findViewById(R.id.fpv_camera_setting_picstyle_top_ly);
            this.topLayout.setOnClickListener(this.clickListener);
        }
    }

    private void initAnimations() {
        this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.show_middle);
        this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hide_middel);
        this.clickListener = new PhotoStyleClickListener(this);
    }

    public void handlePushCameraShot() {
        if (isShown()) {
            DataCameraGetPushShotParams instance = DataCameraGetPushShotParams.getInstance();
            // Pushed values are narrowed to byte to match the cached fields, so a reported 130
            // would compare as -126.
            byte dB = (byte) instance.getSharpness();
            if (this.sharpnessValue != dB) {
                setSharpnessValue(dB);
            }
            dB = (byte) instance.getContrast();
            if (this.contrastValue != dB) {
                setContrastValue(dB);
            }
            dB = (byte) instance.getSaturation();
            if (this.saturationValue != dB) {
                setSaturationValue(dB);
            }
        }
    }

    private void increaseStyle(int rowIndex) {
        // The notification is sent even when the value is already at its limit and nothing goes to
        // the camera.
        this.cameraManager.notifyAdjust();
        // Integer.MIN_VALUE marks that no step is possible. For example, sharpness 2 with an upper
        // limit of 3 sends 3, while sharpness 3 keeps the sentinel and the method sends nothing.
        int incrementValue = Integer.MIN_VALUE;
        if (rowIndex == 0) {
            if (this.sharpnessValue < this.valueLimits[1]) {
                incrementValue = this.sharpnessValue + 1;
            }
        } else if (rowIndex == 1) {
            if (this.contrastValue < this.valueLimits[1]) {
                incrementValue = this.contrastValue + 1;
            }
        } else if (rowIndex == 2 && this.saturationValue < this.valueLimits[1]) {
            incrementValue = this.saturationValue + 1;
        }
        if (incrementValue != Integer.MIN_VALUE) {
            DataBaseCameraSetting dataBaseCameraSetting = new DataBaseCameraSetting();
            dataBaseCameraSetting.setSettingName(styleNames[rowIndex]);
            dataBaseCameraSetting.setValue(incrementValue);
            // The value text is disabled at zero, the same rule the setters apply, already before
            // the camera answers.
            if (incrementValue == 0) {
                this.rows[rowIndex].valueText.setEnabled(false);
            } else {
                this.rows[rowIndex].valueText.setEnabled(true);
            }
            dataBaseCameraSetting.start(new PhotoStyleIncreaseCallback(this));
        }
    }

    private void decreaseStyle(int rowIndex) {
        this.cameraManager.notifyAdjust();
        // Mirror of increaseStyle: contrast -2 with a lower limit of -3 sends -3, and contrast
        // already at -3 sends nothing.
        int value = Integer.MIN_VALUE;
        if (rowIndex == 0) {
            if (this.sharpnessValue > this.valueLimits[0]) {
                value = this.sharpnessValue - 1;
            }
        } else if (rowIndex == 1) {
            if (this.contrastValue > this.valueLimits[0]) {
                value = this.contrastValue - 1;
            }
        } else if (rowIndex == 2 && this.saturationValue > this.valueLimits[0]) {
            value = this.saturationValue - 1;
        }
        if (value != Integer.MIN_VALUE) {
            DataBaseCameraSetting dataBaseCameraSetting = new DataBaseCameraSetting();
            dataBaseCameraSetting.setSettingName(styleNames[rowIndex]);
            dataBaseCameraSetting.setValue(value);
            if (value == 0) {
                this.rows[rowIndex].valueText.setEnabled(false);
            } else {
                this.rows[rowIndex].valueText.setEnabled(true);
            }
            dataBaseCameraSetting.start(new PhotoStyleDecreaseCallback(this));
        }
    }

    private void applyStyle(int rowIndex) {
        // Unlike the step methods, this sends 0 with no limit check and uses notifyReset rather
        // than notifyAdjust.
        this.cameraManager.notifyReset();
        DataBaseCameraSetting dataBaseCameraSetting = new DataBaseCameraSetting();
        dataBaseCameraSetting.setSettingName(styleNames[rowIndex]);
        dataBaseCameraSetting.setValue(0);
        this.rows[rowIndex].valueText.setEnabled(false);
        dataBaseCameraSetting.start(new PhotoStyleUpdateCallback(this));
    }

    /**
     * Returns 3 when value is not a String or does not parse as an integer; for example, "1" gives
     * 1 and "x" gives 3.
     */
    private int parseValue(Object value) {
        int result = 3;
        if (value instanceof String) {
            try {
                result = Integer.parseInt((String) value);
            } catch (Exception exception) {
            }
        }
        return result;
    }

    private void setSharpnessValue(byte sharpnessValue) {
        this.sharpnessValue = sharpnessValue;
        // "%+d" always prints a sign: 2 becomes "+2", -1 becomes "-1" and 0 becomes "+0".
        String valueText = String.format("%+d", sharpnessValue);
        this.rows[0].valueText.setText(valueText);
        // Zero disables the value text and any other value enables it.
        if (sharpnessValue == (byte) 0) {
            this.rows[0].valueText.setEnabled(false);
        } else {
            this.rows[0].valueText.setEnabled(true);
        }
    }

    private void setContrastValue(byte contrastValue) {
        this.contrastValue = contrastValue;
        String valueText = String.format("%+d", contrastValue);
        this.rows[1].valueText.setText(valueText);
        if (contrastValue == (byte) 0) {
            this.rows[1].valueText.setEnabled(false);
        } else {
            this.rows[1].valueText.setEnabled(true);
        }
    }

    private void setSaturationValue(byte saturationValue) {
        this.saturationValue = saturationValue;
        String valueText = String.format("%+d", saturationValue);
        this.rows[2].valueText.setText(valueText);
        if (saturationValue == (byte) 0) {
            this.rows[2].valueText.setEnabled(false);
        } else {
            this.rows[2].valueText.setEnabled(true);
        }
    }

    public void setOnThirdViewListener(ThirdViewListener thirdViewListener) {
        this.thirdViewListener = thirdViewListener;
    }

    public void showView(boolean immediately) {
        // Repeated calls are ignored while already in that state.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            // This runs after setVisibility because handlePushCameraShot does nothing unless the
            // view is shown, so every show refreshes the rows from the latest push.
            handlePushCameraShot();
            // With immediately set, the animation is skipped, but the visibility change happens
            // either way.
            if (!immediately) {
                startAnimation(this.showAnimation);
            }
        }
    }

    public void hideView(boolean immediately) {
        // Mirrors showView: repeated hides are ignored, and the hide animation runs only when
        // immediately is false.
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
            if (!immediately) {
                startAnimation(this.hideAnimation);
            }
        }
    }
}
