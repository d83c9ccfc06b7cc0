/*
 * Drives the camera exposure panel: an auto/manual switch, an ISO seek bar, a horizontal shutter
 * wheel, and EV step buttons with a strip view. Camera state comes in through setDisplayFlag,
 * handlePushCameraStatus and handlePushCameraShot, which update the cached mode, ISO, shutter and
 * EV and redraw only what changed. User input passes from the listener objects into onIsoScrolled
 * and onShutterScrolled, which post delayed messages 4096 and 4097 to messageHandler, and into the
 * send methods that start camera commands with callbacks. Exposure mode 2 is laid out as auto and
 * 4 as manual.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelHorizontalView;

import dji.midware.data.config.product.ProductType;
import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.P3.DataBaseCameraSetting;
import dji.midware.data.model.P3.DataCameraGetIso;
import dji.midware.data.model.P3.DataCameraGetMode.MODE;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataCameraSetAELock;
import dji.midware.data.model.P3.DataCameraSetExposureMode;
import dji.midware.data.model.P3.DataCameraSetIso;
import dji.midware.data.model.P3.DataCameraSetShutterSpeed;
import dji.pilot.R;
import dji.pilot.fpv.utils.DurationUtils;
import dji.pilot.fpv.utils.FpvActivityTracker;
import dji.pilot.publics.widget.DJISwitch;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraSimpleView extends DJILinearLayout {
    private String[] isoValues = null;
    private String[] shutterValues = null;
    String[] evValues = null;
    private DJIRelativeLayout modeLayout = null;
    private DJITextView modeText = null;
    DJISwitch modeSwitch = null;
    private DJITextView isoLabel = null;
    private DJITextView isoValueText = null;
    SeekBar isoSeekBar = null;
    private DJITextView shutterLabel = null;
    WheelHorizontalView shutterWheel = null;
    private DJITextView shutterValueText = null;
    private DJITextView evLabel = null;
    private DJIImageView evMinImage = null;
    private DJITextView evValueText = null;
    private DJIImageView evMaxImage = null;
    private DJIEVStripView evStripView = null;
    private DJITextView currentLabelText = null;
    private Context context = null;
    private SeekBar.OnSeekBarChangeListener isoSeekListener = null;
    private CompoundButton.OnCheckedChangeListener modeCheckListener = null;
    private View.OnClickListener evClickListener = null;
    SimpleViewHandler messageHandler = null;
    private OnWheelChangedListener wheelChangingListener = null;
    private OnWheelScrollListener wheelScrollListener = null;
    ShutterWheelAdapter<String> shutterAdapter = null;
    private CameraMoreConfig cameraManager = CameraMoreConfig.getInstance();
    /**
     * Integer.MAX_VALUE acts as a "nothing shown yet" value, so the first push that reports a real
     * ISO (and likewise EV for currentEv) redraws it.
     */
    private int currentIso = Integer.MAX_VALUE;
    /**
     * applyExposureMode lays out 2 as auto and 4 as manual; the field starts at 4 to match the
     * call at the end of onFinishInflate.
     */
    private int exposureMode = 4;
    private String currentShutter = null;
    private int currentEv = Integer.MAX_VALUE;
    /**
     * Index into evValues of the EV on screen; the middle index, evValues.length / 2, disables the
     * value text.
     */
    int evIndex = 0;
    private boolean aeLocked = false;
    /**
     * 255 matches none of the selected-parameter codes 0, 1 and 2 handled in handlePushCameraShot,
     * so the first differing push runs the label update.
     */
    private int currentLabelType = 255;
    private boolean displayed = false;
    /**
     * These pixel values are set by initDimensions and used by positionLabel to keep the ISO value
     * text over the thumb.
     */
    private int thumbMarginLeft = 0;
    private int thumbBaseOffset = 0;
    private int trackWidth = 0;
    /**
     * While this is true, pushes leave the manual-mode ISO bar and the shutter wheel alone, so
     * they do not fight a scroll in progress.
     */
    boolean userAdjusting = false;
    private int thumbOffsetNormal = 0;
    private int thumbOffsetDisabled = 0;
    private MODE cameraMode = MODE.OTHER;
    /**
     * Upper bound of the ISO bar in auto mode, where progress is ISO minus 100: 1500 normally and
     * 3100 while the camera is in RECORD mode.
     */
    private int isoMax = 1500;

    public DJICameraSimpleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public DJICameraSimpleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            // This must come first because it creates messageHandler and the listener objects that
            // the registrations below attach.
            initDimensions();
            this.modeLayout = (DJIRelativeLayout) findViewById(R.id.fpv_camera_setting_mode_ly);
            this.modeText = (DJITextView) findViewById(R.id.fpv_camera_setting_mode_tv);
            this.modeSwitch = (DJISwitch) findViewById(R.id.fpv_camera_setting_mode_sw);
            this.isoLabel = (DJITextView) findViewById(R.id.fpv_camera_setting_iso_tv);
            this.isoValueText = (DJITextView) findViewById(R.id.fpv_camera_setting_iso_value_tv);
            this.isoSeekBar = (SeekBar) findViewById(R.id.fpv_camera_setting_iso_value_sb);
            this.shutterLabel = (DJITextView) findViewById(R.id.fpv_camera_setting_shutter_tv);
            this.shutterValueText = (DJITextView) findViewById(R.id.fpv_camera_setting_shutter_value_tv);
            this.shutterWheel = (WheelHorizontalView) findViewById(R.id.fpv_camera_setting_shutter_whv);
            this.evLabel = (DJITextView) findViewById(R.id.fpv_camera_setting_ev_tv);
            this.evMinImage = (DJIImageView) findViewById(R.id.fpv_camera_setting_ev_min_img);
            this.evValueText = (DJITextView) findViewById(R.id.fpv_camera_setting_ev_value_tv);
            this.evMaxImage = (DJIImageView) findViewById(R.id.fpv_camera_setting_ev_max_img);
            this.evStripView = (DJIEVStripView) findViewById(R.id.fpv_camera_setting_ev_strip_view);
            this.isoValues = this.cameraManager.getIsoValues();
            this.shutterValues = this.cameraManager.getShutterValues();
            this.evValues = this.cameraManager.getEvValues();
            // The bar's progress is an index into isoValues until applyExposureMode rescales it.
            this.isoSeekBar.setMax(this.isoValues.length - 1);
            this.shutterAdapter = new ShutterWheelAdapter<>(getContext(), this.shutterValues);
            this.shutterAdapter.setItemLayout(R.layout.fpv_camera_simple_shutter_item);
            this.shutterAdapter.setItemTextId(R.id.fpv_camera_simple_shutter_item_tv);
            this.shutterWheel.setViewAdapter(this.shutterAdapter);
            // The wheel and currentShutter both start on the middle entry; for example, 9 values
            // give index 4.
            this.shutterWheel.setCurrentItem(this.shutterValues.length / 2);
            this.currentShutter = this.shutterValues[this.shutterValues.length / 2];
            this.isoSeekBar.setOnSeekBarChangeListener(this.isoSeekListener);
            this.shutterWheel.addChangingListener(this.wheelChangingListener);
            this.shutterWheel.addScrollingListener(this.wheelScrollListener);
            this.evMinImage.setOnClickListener(this.evClickListener);
            this.evValueText.setOnClickListener(this.evClickListener);
            this.evMaxImage.setOnClickListener(this.evClickListener);
            this.modeSwitch.setOnCheckedChangeListener(this.modeCheckListener);
            // The panel is laid out as manual until the first push reports the real mode.
            applyExposureMode(4);
        }
    }

    // Returns the wheel index bounding the given shutter value, or -1 if none is found
    private int findShutterIndex(int shutterValue) {
        int result = -1;
        // Entries are compared as whole numbers: an entry with a dot is cut at the dot and raised
        // by one, so "2.5" counts as 3, and the scan stops at the first entry that contains an
        // apostrophe. An exact match returns the next index, and the first smaller entry returns
        // its own index; for example, a converted value of 30 against "60", "30" returns 2. Other
        // non-numeric entries make Integer.parseInt throw NumberFormatException.
        shutterValue = this.cameraManager.convertShutter(shutterValue);
        int len = this.shutterValues.length;
        for (int i = 0; i < len; i++) {
            String sss = this.shutterValues[i];
            if (-1 != sss.indexOf('\'')) {
                break;
            }
            int dotPos = sss.indexOf('.');
            if (-1 != dotPos) {
                sss = sss.substring(0, dotPos);
            }
            int tmp = Integer.parseInt(sss);
            if (dotPos != -1) {
                tmp++;
            }
            if (tmp == shutterValue) {
                result = i + 1;
                break;
            } else if (tmp < shutterValue) {
                result = i;
                break;
            }
        }
        return result;
    }

    private void initDimensions() {
        int prevMargin = this.context.getResources().getDimensionPixelSize(R.dimen.camera_simple_marginleft);
        int trimWidth = this.context.getResources().getDimensionPixelSize(R.dimen.camera_simple_marginright);
        this.thumbMarginLeft = prevMargin;
        // Example: a left margin of 20, a right margin of 30 and a setting width of 300 give a
        // base offset of 20 and a track width of 250.
        this.thumbBaseOffset = (trimWidth * 2) / 3;
        this.trackWidth = (this.context.getResources().getDimensionPixelSize(R.dimen.camera_setting_width) - prevMargin) - trimWidth;
        this.thumbOffsetNormal = 0;
        this.thumbOffsetDisabled = this.context.getResources().getDimensionPixelSize(R.dimen.camera_thumb_maxoffset);
        // The handler and every listener object are built here, each bound to this view, before
        // onFinishInflate registers them.
        this.messageHandler = new SimpleViewHandler(this);
        this.evClickListener = new SimpleViewClickListener(this);
        this.isoSeekListener = new IsoSeekBarListener(this);
        this.wheelChangingListener = new ShutterWheelChangingListener(this);
        this.wheelScrollListener = new ShutterWheelScrollListener(this);
        this.modeCheckListener = new ModeCheckListener(this);
    }

    private void onIsoProgress(int progress, boolean fromUser) {
        // Any progress change first drops the AE lock. User changes signal notifyReset and others
        // notifyAdjust, then the progress goes out as an EV index, and sendExposureCompensation
        // skips unchanged values.
        releaseAeLock();
        if (fromUser) {
            this.cameraManager.notifyReset();
        } else {
            this.cameraManager.notifyAdjust();
        }
        if (fromUser || progress == this.evValues.length / 2) {
            sendExposureCompensation(progress);
        } else {
            sendExposureCompensation(progress);
        }
    }

    private void setSeekBarThumbOffset(SeekBar sb, int offset) {
        sb.setThumbOffset(offset);
    }

    private void onIsoScrolled(boolean immediate, int value) {
        // Removing the pending 4096 message first leaves at most one delayed ISO send, which
        // carries the latest index in arg1 and fires 200 ms after the last scroll.
        this.messageHandler.removeMessages(4096);
        this.isoValueText.setText(this.isoValues[value]);
        positionLabel(this.isoValueText, this.isoSeekBar, value, this.isoSeekBar.getMax(), false);
        // With immediate set, the index is sent at once, skipping both the adjust notification and
        // the delayed message.
        if (immediate) {
            sendIso(value);
            return;
        }
        this.cameraManager.notifyAdjust();
        this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(4096, value, 0), 200);
    }

    // Moves the value label so that it follows the seek bar thumb
    private void positionLabel(DJITextView label, SeekBar seekBar, int progress, int max, boolean defer) {
        int visibleRange = this.trackWidth;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        // Example: a track width of 250, progress 5 of max 10, a left margin of 20 and a base
        // offset of 20 place the label at 125; max must be non-zero.
        int left = ((visibleRange * progress) / max) + this.thumbMarginLeft;
        left -= this.thumbBaseOffset;
        // An unchanged margin returns early, which avoids a layout pass for every progress event.
        if (left == lp.leftMargin) {
            return;
        }
        lp.leftMargin = left;
        label.setLayoutParams(lp);
    }

    private void selectShutter(String shutterString) {
        this.currentShutter = shutterString;
        // While the user is adjusting, only the cached string changes and the wheel stays where
        // the user put it.
        if (!this.userAdjusting) {
            int len = this.shutterValues.length;
            int position = this.cameraManager.indexOfShutter(this.currentShutter);
            // A string not in the wheel's list falls back to the middle entry and replaces
            // currentShutter, so the cache matches what is shown.
            if (position == -1) {
                position = len / 2;
                this.currentShutter = this.shutterValues[position];
            }
            this.shutterWheel.setCurrentItem(position);
            this.shutterValueText.setText(this.shutterValues[position]);
        }
    }

    private void setManualExposure(boolean manual) {
        // The AE lock is released even when the mode does not change.
        releaseAeLock();
        int mode = 2;
        if (manual) {
            mode = 4;
        }
        // Only a real change is tracked and sent to the camera; this method does not touch the
        // layout itself.
        if (this.exposureMode != mode) {
            if (mode == 4) {
                FpvActivityTracker.trackEvent("FPV_LeftBarView_CameraAdvancedView_Button_ManualSwitchON");
            } else {
                FpvActivityTracker.trackEvent("FPV_LeftBarView_CameraAdvancedView_Button_ManualSwitchOFF");
            }
            new DataCameraSetExposureMode().setMode(mode).start(new ExposureModeCallback(this));
        }
    }

    final void toggleModeSwitch() {
        // Flipping the switch fires modeCheckListener, the same path a user tap takes.
        this.modeSwitch.setChecked(!this.modeSwitch.isChecked());
    }

    private void setShutterPosition(int currentShutter) {
        // A NumberFormatException from parsing a wheel entry leaves both the wheel and the limit
        // unchanged.
        try {
            int position = findShutterIndex(currentShutter);
            // When the wheel sits at or past the returned index, it is pulled back two places; for
            // example, index 5 with the wheel on 7 moves it to 3. The limit is set even when no
            // index is found, in which case it is -1.
            if ((position != -1) && this.shutterWheel.getCurrentItem() >= position) {
                this.shutterWheel.setCurrentItem(position - 2);
            }
            this.shutterAdapter.setLimitIndex(position);
        } catch (NumberFormatException e) {
        }
    }

    final void onShutterScrolled(boolean immediate, int value) {
        // Same debounce as onIsoScrolled, using message 4097 for the shutter wheel.
        this.messageHandler.removeMessages(4097);
        this.shutterValueText.setText(this.shutterValues[value]);
        if (immediate) {
            sendShutterSpeed(value);
            return;
        }
        this.cameraManager.notifyAdjust();
        this.messageHandler.sendMessageDelayed(this.messageHandler.obtainMessage(4097, value, 0), 200);
    }

    final void releaseAeLock() {
        if (this.aeLocked) {
            // The unlock is sent only when the last push reported AE as locked, and it is started
            // without a callback.
            DataCameraSetAELock.getInstance().setLock(false).start(null);
        }
    }

    private void applyExposureMode(int exposureMode) {
        int iconDrawable1;
        int thumbDrawable;
        this.exposureMode = exposureMode;
        // Auto layout: the ISO bar is disabled and rescaled to 0..isoMax, because applyIso then
        // shows raw ISO minus 100 rather than an index.
        if (exposureMode == 2) {
            this.modeText.setText(R.string.fpv_camera_auto);
            this.modeSwitch.setChecked(false);
            iconDrawable1 = R.drawable.iso_disable_pgb;
            this.isoSeekBar.setProgressDrawable(DurationUtils.wrapDrawable(getResources().getDrawable(iconDrawable1), false));
            thumbDrawable = R.drawable.fpv_advanced_slider_disable_icon;
            this.isoSeekBar.setThumb(this.context.getResources().getDrawable(thumbDrawable));
            setSeekBarThumbOffset(this.isoSeekBar, this.thumbOffsetDisabled);
            this.isoSeekBar.setEnabled(false);
            if (this.cameraMode == MODE.RECORD) {
                this.isoMax = 3100;
            } else {
                this.isoMax = 1500;
            }
            this.isoSeekBar.setMax(this.isoMax);
            this.isoValueText.setTextColor(getResources().getColor(R.color.fpv_et_disabled));
            this.shutterWheel.setEnabled(true);
            this.evMaxImage.setEnabled(true);
            this.evMaxImage.show();
            this.evMinImage.setEnabled(true);
            this.evMinImage.show();
            // The EV text is re-enabled only away from the middle entry; at the middle it keeps
            // the state applyEv left.
            if (this.evIndex != this.evValues.length / 2) {
                this.evValueText.setEnabled(true);
                return;
            }
            return;
        } else if (exposureMode == 4) {
            this.modeText.setText(R.string.fpv_camera_manual);
            this.modeSwitch.setChecked(true);
            iconDrawable1 = R.drawable.fpv_playback_video_progress;
            this.isoSeekBar.setProgressDrawable(DurationUtils.wrapDrawable(getResources().getDrawable(iconDrawable1), false));
            thumbDrawable = R.drawable.fpv_advanced_slider_normal_icon;
            this.isoSeekBar.setThumb(this.context.getResources().getDrawable(thumbDrawable));
            setSeekBarThumbOffset(this.isoSeekBar, this.thumbOffsetNormal);
            this.isoSeekBar.setEnabled(true);
            if (this.cameraMode == MODE.RECORD) {
                this.isoSeekBar.setMax(this.isoValues.length - 1);
            } else {
                this.isoSeekBar.setMax(this.isoValues.length - 2);
            }
            this.isoValueText.setTextColor(getResources().getColor(R.color.white));
            this.shutterWheel.setEnabled(true);
            this.evMaxImage.setEnabled(false);
            this.evMaxImage.go();
            this.evMinImage.setEnabled(false);
            this.evMinImage.go();
            this.evValueText.setEnabled(false);
        }
    }

    private void applyIso(int isoValue) {
        this.currentIso = isoValue;
        if (this.exposureMode == 2) {
            this.isoValueText.setText(String.valueOf(isoValue));
            // Example: ISO 800 gives progress 700; ISO 50 is clamped to 0, and ISO 3200 with an
            // isoMax of 1500 is clamped to 1500.
            int value = isoValue - 100;
            if (value < 0) {
                value = 0;
            } else if (value > this.isoMax) {
                value = this.isoMax;
            }
            this.isoSeekBar.setProgress(value);
            positionLabel(this.isoValueText, this.isoSeekBar, value, this.isoMax, false);
        } else if (!this.userAdjusting) {
            // Manual mode shows the isoValues entry at the index from indexOfIso and skips the
            // update while the user is adjusting.
            isoValue = this.cameraManager.indexOfIso(this.currentIso);
            this.isoValueText.setText(this.isoValues[isoValue]);
            this.isoSeekBar.setProgress(isoValue);
            positionLabel(this.isoValueText, this.isoSeekBar, isoValue, this.isoSeekBar.getMax(), false);
        }
    }

    private void applyEv(int evValue) {
        this.currentEv = evValue;
        this.evIndex = this.cameraManager.indexOfEv(evValue);
        this.evValueText.setText(this.evValues[this.evIndex]);
        this.evStripView.setSelectedPosition(this.evIndex);
        // At the middle entry the text is disabled; elsewhere it is enabled only in auto mode,
        // which leaves it disabled in manual mode.
        if (this.evIndex == this.evValues.length / 2) {
            this.evValueText.setEnabled(false);
        } else if (this.exposureMode == 2) {
            this.evValueText.setEnabled(true);
        }
    }

    final void sendIso(int nIndex) {
        int iso = this.cameraManager.isoAt(nIndex);
        // Nothing is sent when the index maps to the ISO already shown, so repeated scroll events
        // do not resend it.
        if (this.currentIso != iso) {
            DataCameraSetIso dataCameraSetIso = new DataCameraSetIso();
            dataCameraSetIso.setTypeMode(true);
            dataCameraSetIso.setIso(DataCameraGetIso.TYPE.find(iso));
            dataCameraSetIso.start(new IsoSetCallback(this));
        }
    }

    final void sendShutterSpeed(int nIndex) {
        int denominator = 0;
        String shutterString = this.cameraManager.shutterAt(nIndex);
        if (!shutterString.equalsIgnoreCase(this.currentShutter)) {
            // The part after any slash is split at a dot into two integers, so "1/250" sends
            // (true, 250, 0) and "2.5" sends (false, 2, 5).
            String[] slashParts = shutterString.split("/");
            boolean fraction = slashParts.length > 1;
            String[] subparts = slashParts[slashParts.length - 1].split("\\.");
            int numerator = Integer.parseInt(subparts[0]);
            if (subparts.length > 1) {
                denominator = Integer.parseInt(subparts[1]);
            }
            DataCameraSetShutterSpeed dataCameraSetShutterSpeed = new DataCameraSetShutterSpeed();
            dataCameraSetShutterSpeed.setShutter(fraction, numerator, denominator);
            dataCameraSetShutterSpeed.start(new ShutterSetCallback(this));
        }
    }

    final void sendExposureCompensation(int nIndex) {
        int ev = this.cameraManager.evAt(nIndex);
        // Nothing is sent when the index maps to the EV already shown.
        if (this.currentEv != ev) {
            DataBaseCameraSetting dataBaseCameraSetting = new DataBaseCameraSetting();
            dataBaseCameraSetting.setSettingName("ExposureCompensation");
            dataBaseCameraSetting.setValue(ev);
            dataBaseCameraSetting.setPackParams(0, 1);
            dataBaseCameraSetting.start(new EvSetCallback(this));
        }
    }

    public void handlePushCameraShot(boolean forced) {
        // Pushes are ignored while the display flag is clear; setDisplayFlag replays one when the
        // flag is set.
        if (this.displayed) {
            DataCameraGetPushShotParams dataCameraGetPushShotParams = DataCameraGetPushShotParams.getInstance();
            this.aeLocked = dataCameraGetPushShotParams.isAELocked();
            int mode = dataCameraGetPushShotParams.getExposureMode().value();
            // The mode is relaid out before the ISO comparison because applyIso reads exposureMode
            // to choose between raw ISO and index.
            if (this.exposureMode != mode) {
                applyExposureMode(mode);
            }
            int iso = dataCameraGetPushShotParams.getIso();
            // Auto mode follows the camera's auto ISO rather than the set ISO.
            if (this.exposureMode == 2) {
                iso = dataCameraGetPushShotParams.getAutoIso();
            }
            if (this.currentIso != iso) {
                applyIso(iso);
            }
            // This branches on the pushed mode. Auto outside RECORD limits the wheel to the pushed
            // max/min shutter range and clears the limit index; RECORD in either mode resets the
            // range and limits the wheel by the record shutter; manual outside RECORD resets the
            // range and clears the limit.
            if (mode == 2) {
                if (this.cameraMode == MODE.RECORD) {
                    this.shutterAdapter.resetValidRange();
                    setShutterPosition(dataCameraGetPushShotParams.getRecordShutter());
                } else {
                    String maximum = dataCameraGetPushShotParams.getMaxShutter();
                    String minimum = dataCameraGetPushShotParams.getMinShutter();
                    int maxPos = this.cameraManager.indexOfShutter(maximum);
                    int minPos = this.cameraManager.indexOfShutter(minimum);
                    this.shutterAdapter.setValidRange(maxPos, minPos);
                    this.shutterAdapter.setLimitIndex(-1);
                }
            } else {
                this.shutterAdapter.resetValidRange();
                if (this.cameraMode == MODE.RECORD) {
                    setShutterPosition(dataCameraGetPushShotParams.getRecordShutter());
                } else {
                    this.shutterAdapter.setLimitIndex(-1);
                }
            }
            String shutterString = dataCameraGetPushShotParams.getShutter();
            // A null shutter string is ignored, and an equal one changes nothing.
            if (!(shutterString == null || shutterString.equalsIgnoreCase(this.currentShutter))) {
                selectShutter(shutterString);
            }
            int ev = dataCameraGetPushShotParams.getExposureCompensation();
            // Manual mode shows the manual exposure compensation instead of the automatic one.
            if (this.exposureMode == 4) {
                ev = dataCameraGetPushShotParams.getManualExposureCompensation();
            }
            if (this.currentEv != ev) {
                applyEv(ev);
            }
            // Highlight the label of the parameter the camera reports as selected
            int labelType = dataCameraGetPushShotParams.getSelectedParam();
            // Codes 0, 1 and 2 select the ISO, shutter and EV labels, and any other code selects
            // none. Only an actual change of label recolors: the old label goes back to white_dark
            // and the new one takes the hover color.
            if (this.currentLabelType != labelType) {
                this.currentLabelType = labelType;
                DJITextView formerLabel = this.currentLabelText;
                if (this.currentLabelType == 2) {
                    this.currentLabelText = this.evLabel;
                } else if (this.currentLabelType == 0) {
                    this.currentLabelText = this.isoLabel;
                } else if (this.currentLabelType == 1) {
                    this.currentLabelText = this.shutterLabel;
                } else {
                    this.currentLabelText = null;
                }
                if (formerLabel != this.currentLabelText) {
                    if (formerLabel != null) {
                        formerLabel.setTextColor(getResources().getColor(R.color.white_dark));
                    }
                    if (this.currentLabelText != null) {
                        this.currentLabelText.setTextColor(getResources().getColor(R.color.fpv_gen_hover));
                    }
                }
            }
        }
    }

    public void handlePushCameraStatus() {
        MODE mode = DataCameraGetPushStateInfo.getInstance().getMode();
        // Only a change of camera mode reapplies the mode-dependent ISO bar maximum and shutter
        // limit, for whichever of the two exposure layouts is active.
        if (this.cameraMode != mode) {
            this.cameraMode = mode;
            if (this.exposureMode == 4) {
                if (mode == MODE.RECORD) {
                    setShutterPosition(DataCameraGetPushShotParams.getInstance().getRecordShutter());
                    this.isoSeekBar.setMax(this.isoValues.length - 1);
                } else {
                    this.shutterAdapter.setLimitIndex(-1);
                    this.isoSeekBar.setMax(this.isoValues.length - 2);
                }
            } else if (this.exposureMode == 2) {
                if (mode == MODE.RECORD) {
                    this.isoMax = 3100;
                    setShutterPosition(DataCameraGetPushShotParams.getInstance().getRecordShutter());
                } else {
                    this.isoMax = 1500;
                    this.shutterAdapter.setLimitIndex(-1);
                }
                this.isoSeekBar.setMax(this.isoMax);
            }
        }
    }

    public void setDisplayFlag(boolean flag) {
        this.displayed = flag;
        // Order matters here: the status push sets cameraMode before the shot push uses it to
        // choose the ISO scale and the shutter limits.
        if (flag) {
            handleProductChanged(ProductManager.getInstance().getProductType());
            handlePushCameraStatus();
            handlePushCameraShot(true);
        }
    }

    public void handleProductChanged(ProductType type) {
        // Visibility follows DurationUtils.isModeSwitchSupported.
        if (DurationUtils.isModeSwitchSupported()) {
            // The visibility changes only when needed.
            if (this.modeLayout.getVisibility() != View.VISIBLE) {
                this.modeLayout.setVisibility(View.VISIBLE);
                this.modeLayout.show();
            }
        } else if (this.modeLayout.getVisibility() != View.GONE) {
            this.modeLayout.setVisibility(View.GONE);
            this.modeLayout.go();
        }
    }

    public void dispatchOnCreate() {
    }

    public void dispatchOnDestroy() {
    }
}
