/*
 * Drives a grid of up to twelve camera-setting choices. setType loads the labels, values and icons
 * for one setting type, lays out and styles the cells, and marks the cell that matches the
 * camera's current pushed state. Types 0 to 5 are applied through applyItem, which either sends a
 * camera command or hands off to one of three injected detail views; types 10 to 14 go through
 * applyGeneralItem. The two push handlers re-mark the selection when new camera data arrives, but
 * only while the grid is visible. onFinishInflate must run before the detail-view setters, because
 * it creates the listener they register.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import dji.midware.comm.BaseDataCommand;
import dji.midware.comm.DataCallback;
import dji.midware.data.config.cmd.CommandCode;
import dji.midware.data.model.P3.DataBaseCameraSetting;
import dji.midware.data.model.P3.DataCameraGetImageSize;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraGetPushStateInfo;
import dji.midware.data.model.P3.DataCameraSetImageSize;
import dji.midware.data.model.P3.DataCameraSetWhiteBalance;
import dji.midware.data.model.P3.DataCommonSetMultiParam;
import dji.pilot.R;
import dji.pilot.fpv.analytics.FpvActivityTracker;
import dji.pilot.fpv.leftmenu.LeftMenuDialog;
import dji.pilot.fpv.model.CameraParamManager;
import dji.pilot.publics.widget.DJIAnimGridView;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraSubView extends DJIAnimGridView {
    /**
     * Layout ids of the twelve grid cells. mItems is filled in the same order, so a cell's
     * position here is its index everywhere, including the string tag set on its root.
     */
    static final int[] ITEM_IDS = new int[]{R.id.fpv_camera_setting_first_ly, R.id.fpv_camera_setting_second_ly, R.id.fpv_camera_setting_third_ly, R.id.fpv_camera_setting_forth_ly, R.id.fpv_camera_setting_fifith_ly, R.id.fpv_camera_setting_sixth_ly, R.id.fpv_camera_setting_seven_ly, R.id.fpv_camera_setting_eight_ly, R.id.fpv_camera_setting_nine_ly, R.id.fpv_camera_setting_ten_ly, R.id.fpv_camera_setting_eleven_ly, R.id.fpv_camera_setting_twenlf_ly};
    private String[] mItemLabels = null;
    private int[] mItemIcons = null;
    // Setting names per type; a null entry means the type is applied by a dedicated command
    private String[] mSettingNames = new String[]{"ImageFormat", null, null, null, null, "DigitalFilter"};
    private int mSubType = 0;
    /**
     * One holder per cell, all created in onFinishInflate; every other method assumes all twelve
     * exist.
     */
    private SubViewItem[] mItems = new SubViewItem[ITEM_IDS.length];
    /**
     * Raw values for the current type, parallel to mItemLabels. It is null for types 4, 10 and 12,
     * whose handlers use the item index or a table instead.
     */
    int[] mItemValues = null;
    /**
     * Current setting type, -1 until setType first runs, so the first setType call always loads
     * items. It selects the branch in applyItem, applyGeneralItem and both push handlers.
     */
    volatile int mSettingType = -1;
    private CameraMoreConfig mConfig = CameraMoreConfig.getInstance();
    private View.OnClickListener mItemClickListener = null;
    private Animation mShowAnim = null;
    private Animation mHideAnim = null;
    /**
     * Detail views supplied by setWBCustomView, setPhotoStyleView and setFpsView; they stay null
     * until those setters run.
     */
    DJICameraWbCustomView mWbCustomView = null;
    DJICameraPhotoStyleView mPhotoStyleView = null;
    DJICameraFpsView mFpsView = null;
    /**
     * Reused buffer for the photo-style multi-parameter command. Its header bytes are written
     * once, and only the three value bytes change per call.
     */
    private byte[] mStyleParams = null;
    private ThirdViewListener mThirdViewListener = null;

    public DJICameraSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJICameraSubView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Maps the raw value at index i through the config's getCameraValue. Only the frame-rate
     * branch of applyItem uses it, before passing the result to mFpsView.
     */
    private int getItemValue(int i) {
        return this.mConfig.getCameraValue(this.mItemValues[i]);
    }

    /**
     * Does nothing if the grid is already visible. Visibility is set before the two push handlers
     * run because both return early unless the view is visible; reversing the order would leave
     * the selection marker stale. immediately skips the show animation.
     */
    final void showSubView(boolean immediately) {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            handlePushCameraShot();
            handlePushCameraStatus();
            if (!immediately) {
                startAnimation(this.mShowAnim);
            }
        }
    }

    /**
     * Unselects and hides the marker on all twelve cells, including hidden ones, so that exactly
     * one marker shows once the caller marks its chosen item.
     */
    private void clearSelection() {
        for (int i = 0; i < ITEM_IDS.length; i++) {
            this.mItems[i].selectedImg.setSelected(false);
            this.mItems[i].selectedImg.go();
        }
    }

    /**
     * Applies choice i for setting types 0 to 5 only; mSettingNames has six entries, so any other
     * mSettingType would index past its end. A named type is sent as a generic setting. Types 2
     * and 4 may open their detail view instead of sending, type 3 always opens mFpsView, and type
     * 1 sends the image ratio.
     */
    final void applyItem(int i) {
        BaseDataCommand command = null;
        String str = this.mSettingNames[this.mSettingType];
        if (str != null) {
            DataBaseCameraSetting dataBaseCameraSetting = new DataBaseCameraSetting();
            dataBaseCameraSetting.setCmdName(str);
            dataBaseCameraSetting.setValue(this.mItemValues[i]);
            command = dataBaseCameraSetting;
        } else if (this.mSettingType == 2) {
            // Choosing the last white-balance entry while the camera already reports that value
            // opens the custom view rather than resending the same mode.
            if (i == this.mItemValues.length - 1 && DataCameraGetPushShotParams.getInstance().getWhiteBalance() == this.mItemValues[this.mItemValues.length - 1]) {
                hideView(false);
                this.mWbCustomView.showView(false);
            } else {
                DataCameraSetWhiteBalance dataCameraSetWhiteBalance = new DataCameraSetWhiteBalance();
                dataCameraSetWhiteBalance.reset();
                dataCameraSetWhiteBalance.setWhiteBalance(this.mItemValues[i]);
                // Only the last entry carries a colour temperature, taken from the latest push;
                // every other mode sends 0.
                if (i == this.mItemValues.length - 1) {
                    int colorTemperature = DataCameraGetPushShotParams.getInstance().getColorTemperature();
                    // Out-of-range temperatures fall back to the middle of the allowed range
                    if (colorTemperature < CameraMoreConfig.wbRange[0] || colorTemperature > CameraMoreConfig.wbRange[1]) {
                        // Integer midpoint of the two bounds, with the fraction truncated; for
                        // example, bounds 20 and 101 give 60.
                        colorTemperature = (CameraMoreConfig.wbRange[0] + CameraMoreConfig.wbRange[1]) / 2;
                    }
                    dataCameraSetWhiteBalance.setColorTemperature(colorTemperature);
                } else {
                    dataCameraSetWhiteBalance.setColorTemperature(0);
                }
                // This branch starts its own command with BalanceCallback and leaves command null,
                // so the shared start at the end is skipped.
                dataCameraSetWhiteBalance.start(new BalanceCallback(this, i));
            }
        } else if (this.mSettingType == 3) {
            // The frame-rate type never sends a command here. The grid hides, which also hides the
            // detail views, and mFpsView is given the mapped value and mSubType before it is
            // shown.
            hideView(false);
            this.mFpsView.setType(getItemValue(i), this.mSubType);
            this.mFpsView.showView(false);
        } else if (this.mSettingType == 4) {
            int[] iArr = CameraMoreConfig.photoStyleTable[i];
            // A table row whose first entry is Integer.MIN_VALUE marks the entry that opens
            // mPhotoStyleView instead of sending preset values.
            if (iArr[0] == Integer.MIN_VALUE) {
                hideView(false);
                this.mPhotoStyleView.showView(false);
            } else {
                // Parameter count followed by (command, length, value) for contrast, saturation and sharpness
                if (this.mStyleParams == null) {
                    // Created on the first preset choice; after that, bytes 0, 1, 2, 4, 5, 7 and 8
                    // never change.
                    this.mStyleParams = new byte[10];
                    this.mStyleParams[0] = (byte) 3;
                    this.mStyleParams[1] = (byte) CommandCode.SetContrast.value();
                    this.mStyleParams[2] = (byte) 1;
                    this.mStyleParams[4] = (byte) CommandCode.SetSaturation.value();
                    this.mStyleParams[5] = (byte) 1;
                    this.mStyleParams[7] = (byte) CommandCode.SetSharpe.value();
                    this.mStyleParams[8] = (byte) 1;
                }
                DataCommonSetMultiParam dataCommonSetMultiParam = new DataCommonSetMultiParam();
                // Each value is narrowed to its low 8 bits; for example, -1 becomes 0xFF and 300
                // becomes 44.
                this.mStyleParams[3] = (byte) iArr[0];
                this.mStyleParams[6] = (byte) iArr[1];
                this.mStyleParams[9] = (byte) iArr[2];
                dataCommonSetMultiParam.setParams(this.mStyleParams);
                command = dataCommonSetMultiParam;
            }
        } else if (this.mSettingType == 1) {
            // Reuses the command singleton. reset clears earlier state before the default size and
            // the ratio looked up from the item value are set.
            DataCameraSetImageSize dataCameraSetImageSize = DataCameraSetImageSize.getInstance();
            dataCameraSetImageSize.reset().setSize(DataCameraGetImageSize.SizeType.DEFAULT).setRatio(DataCameraGetImageSize.RatioType.find(this.mItemValues[i]));
            command = dataCameraSetImageSize;
        }
        // Reached with a command for types 0, 1 and 5 and for the preset branch of type 4. str is
        // null for types 1 and 4, so ImageSizeCallback receives null for them.
        if (command != null) {
            command.start(new ImageSizeCallback(this, str));
        }
    }

    /**
     * These three hide helpers dereference the view passed to the matching setter, so that setter
     * must have run first.
     */
    final void hideWbView(boolean immediately) {
        this.mWbCustomView.hideView(immediately);
    }

    final void hidePhotoStyleView(boolean immediately) {
        this.mPhotoStyleView.hideView(immediately);
    }

    final void hideFpsView(boolean immediately) {
        this.mFpsView.hideView(immediately);
    }

    /**
     * Builds a confirmation dialog for switching the video standard. str is the display name of
     * the chosen standard, inserted into the description, and i is handed to the dialog listener.
     */
    private void showVideoStandardDialog(String str, int i) {
        Context context = getContext();
        LeftMenuDialog leftMenuDialog = new LeftMenuDialog(context);
        leftMenuDialog.setMode(1);
        leftMenuDialog.setListener(new VideoStandardDialogListener(this, i));
        leftMenuDialog.setOptionVisibility(8, 0).setExtraVisibility(8);
        leftMenuDialog.setOptionText(8, "");
        leftMenuDialog.setTitle(context.getString(R.string.fpv_gensetting_videotyle_tip));
        leftMenuDialog.setDescription(context.getString(R.string.fpv_gensetting_videotyle_tip_desc, str));
        leftMenuDialog.show();
    }

    /**
     * Besides the two animations, creates the cell click listener and the detail-view listener.
     * onFinishInflate calls it before wiring the cells, which need the click listener.
     */
    private void loadAnimations() {
        this.mShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.show_middle);
        this.mHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_middel);
        this.mItemClickListener = new ItemClickListener(this);
        this.mThirdViewListener = new ThirdViewCallback(this);
    }

    /**
     * extra is not read. With twelve icons and first 0 there are 4 rows: offsets 6 and 7 get the
     * bottom corners, while offsets 8 to 11 fall on rows 5 and 6 and get the middle style. The
     * loop ends at mItemIcons.length rather than at first plus the icon count, so a non-zero first
     * restyles fewer cells.
     */
    @Override
    protected void updateItemBackgrounds(int first, int extra) {
        // Items sit in rows of two, and at most 8 items (4 rows) get corner styling. The row count
        // is (n - 1) / 2 + 1, so 5 icons give 3 rows and the item at offset 4 gets the bottom-left
        // corner. Offsets are counted from first, so mItems[first + 1] must exist. The digital filter grid
        // (type 5) keeps its own backgrounds.
        if (this.mSettingType != 5) {
            int length = this.mItemIcons.length > 8 ? 8 : this.mItemIcons.length;
            length = ((length - 1) / 2) + 1;
            this.mItems[first].selectImg.setBackgroundResource(R.drawable.camera_radius_topleft_selector);
            this.mItems[first + 1].selectImg.setBackgroundResource(R.drawable.camera_radius_topright_selector);
            for (int i = first + 2; i < this.mItemIcons.length; i++) {
                int offset = i - first;
                if ((offset / 2) + 1 == length) {
                    if (offset % 2 == 0) {
                        this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomleft_selector);
                    } else {
                        this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomright_selector);
                    }
                } else {
                    this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
                }
            }
        }
    }

    /**
     * Fills mItemLabels, mItemValues and mItemIcons for the type, then marks the current selection
     * from the matching source. Types outside 0 to 5 and 10 to 14 leave all three arrays as they
     * were. subType is not read here.
     */
    private void loadItems(int type, int subType) {
        if (type >= 0 && type <= 5) {
            if (type == 0) {
                this.mItemLabels = this.mConfig.getFormatLabels();
                this.mItemValues = this.mConfig.getFormatValues();
                this.mItemIcons = CameraMoreConfig.formatIcons;
            } else if (type == 1) {
                this.mItemLabels = this.mConfig.getSizeLabels();
                this.mItemValues = this.mConfig.getSizeValues();
                this.mItemIcons = CameraMoreConfig.sizeIcons;
            } else if (type == 2) {
                this.mItemLabels = this.mConfig.getWbLabels();
                this.mItemValues = this.mConfig.getWbValues();
                this.mItemIcons = CameraMoreConfig.wbIcons;
            } else if (type == 3) {
                this.mItemLabels = this.mConfig.getFpsLabels();
                this.mItemValues = this.mConfig.getFpsValues();
                this.mItemIcons = this.mConfig.getFpsIcons();
            } else if (type == 4) {
                this.mItemLabels = this.mConfig.getPhotoStyleLabels();
                this.mItemValues = null;
                this.mItemIcons = CameraMoreConfig.photoStyleIcons;
            } else if (type == 5) {
                this.mItemLabels = this.mConfig.getDigitalFilterLabels();
                this.mItemValues = this.mConfig.getDigitalFilterValues();
                this.mItemIcons = CameraMoreConfig.digitalFilterIcons;
            }
            handlePushCameraShot();
        } else if (10 <= type && type <= 14) {
            if (type == 10) {
                this.mItemLabels = this.mConfig.getLocalSettingLabels();
                this.mItemValues = null;
                this.mItemIcons = CameraMoreConfig.localSettingIcons;
                // Local settings come from CameraParamManager rather than from camera pushes, so
                // the selection is refreshed directly.
                refreshLocalSettingSelection();
            } else if (type == 11) {
                this.mItemLabels = this.mConfig.getAntiFlickerLabels();
                this.mItemValues = this.mConfig.getAntiFlickerValues();
                this.mItemIcons = CameraMoreConfig.antiFlickerIcons;
                handlePushCameraShot();
            } else if (type == 12) {
                this.mItemLabels = this.mConfig.getStateSettingLabels();
                this.mItemValues = null;
                this.mItemIcons = CameraMoreConfig.stateSettingIcons;
                handlePushCameraStatus();
            } else if (type == 13) {
                this.mItemLabels = this.mConfig.getVideoFormatLabels();
                this.mItemValues = this.mConfig.getVideoFormatValues();
                this.mItemIcons = CameraMoreConfig.videoStoreIcons;
                handlePushCameraShot();
            } else if (type == 14) {
                this.mItemLabels = this.mConfig.getVideoStandardLabels();
                this.mItemValues = this.mConfig.getVideoStandardValues();
                this.mItemIcons = CameraMoreConfig.videoStandardIcons;
                handlePushCameraShot();
            }
        }
    }

    /**
     * Marks the stored local-setting index, which must be below twelve or mItems is indexed out of
     * range.
     */
    private void refreshLocalSettingSelection() {
        int index = CameraParamManager.getInstance().getLocalSettingIndex();
        clearSelection();
        this.mItems[index].selectedImg.setSelected(true);
        this.mItems[index].selectedImg.show();
    }

    /**
     * Applies choice i for types 10 to 14; other types do nothing. Types 10 and 12 store the index
     * itself, types 11 and 13 send the mapped value with no callback, and type 14 only asks for
     * confirmation.
     */
    final void applyGeneralItem(int i) {
        if (this.mSettingType == 10) {
            CameraParamManager.getInstance().setLocalSettingIndex(i);
            refreshLocalSettingSelection();
        } else if (this.mSettingType == 11) {
            // Indices 0, 1 and 2 are tracked under their own event names; any other index is sent
            // without tracking.
            if (i == 0) {
                FpvActivityTracker.trackEvent("FPV_GeneralSettings_Camera_PullDownView_Anti-Flicker_Auto");
            } else if (i == 1) {
                FpvActivityTracker.trackEvent("FPV_GeneralSettings_Camera_PullDownView_Anti-Flicker_60Hz");
            } else if (i == 2) {
                FpvActivityTracker.trackEvent("FPV_GeneralSettings_Camera_PullDownView_Anti-Flicker_50Hz");
            }
            DataBaseCameraSetting setting = new DataBaseCameraSetting();
            setting.setCmdName("AntiFlicker");
            setting.setValue(this.mItemValues[i]);
            setting.start((DataCallback) null);
        } else if (this.mSettingType == 12) {
            // Only stores the index; handlePushCameraStatus later marks whatever state the camera
            // pushes back, not this stored value.
            CameraParamManager.getInstance().setStateSetting((byte) i);
        } else if (this.mSettingType == 13) {
            DataBaseCameraSetting setting = new DataBaseCameraSetting();
            setting.setCommand(CommandCode.SetVideoStoreFormat);
            setting.setValue(this.mItemValues[i]).start((DataCallback) null);
        } else if (this.mSettingType == 14) {
            int standard = DataCameraGetPushShotParams.getInstance().getVideoStandard();
            // Re-choosing the standard the camera already reports does nothing. Only indices 0 and
            // 1 open the dialog, labelled PAL and NTSC respectively.
            if (this.mConfig.indexOfVideoStandard(standard) != i) {
                if (i == 0) {
                    FpvActivityTracker.trackEvent("FPV_GeneralSettings_Camera_Button_NTSC/PAL_PAL");
                    showVideoStandardDialog(getContext().getString(R.string.fpv_gensetting_videotyle_pal), i);
                } else if (i == 1) {
                    FpvActivityTracker.trackEvent("FPV_GeneralSettings_Camera_Button_NTSC/PAL_NTSC");
                    showVideoStandardDialog(getContext().getString(R.string.fpv_gensetting_videotyle_ntsc), i);
                }
            }
        }
    }

    /**
     * Sends the mapped standard when values are loaded, and falls back to the raw index when
     * mItemValues is null.
     */
    final void setVideoStandard(int i) {
        DataBaseCameraSetting setting = new DataBaseCameraSetting();
        setting.setCommand(CommandCode.SetStandard);
        setting.setValue(this.mItemValues != null ? this.mItemValues[i] : i).start((DataCallback) null);
    }

    /**
     * Re-marks the cell matching the latest shot parameters for the current type; types 10 and 12
     * are not handled here, and nothing happens while the grid is hidden. Each branch maps the raw
     * pushed value to a cell index through the config, and that index must fall inside mItems.
     */
    public void handlePushCameraShot() {
        if (getVisibility() == View.VISIBLE) {
            DataCameraGetPushShotParams instance = DataCameraGetPushShotParams.getInstance();
            if (this.mSettingType == 0) {
                clearSelection();
                int format = instance.getImageFormat();
                format = this.mConfig.indexOfFormat(format);
                this.mItems[format].selectedImg.setSelected(true);
                this.mItems[format].selectedImg.show();
            } else if (1 == this.mSettingType) {
                clearSelection();
                int ratio = instance.getRatio().value();
                ratio = this.mConfig.indexOfSize(ratio);
                this.mItems[ratio].selectedImg.setSelected(true);
                this.mItems[ratio].selectedImg.show();
            } else if (2 == this.mSettingType) {
                clearSelection();
                int whiteBalance = instance.getWhiteBalance();
                whiteBalance = this.mConfig.indexOfWhiteBalance(whiteBalance);
                this.mItems[whiteBalance].selectedImg.setSelected(true);
                this.mItems[whiteBalance].selectedImg.show();
            } else if (3 == this.mSettingType) {
                clearSelection();
                int fps = instance.getFps();
                // Frame rates are looked up in the loaded value list itself rather than through a
                // dedicated config index method.
                fps = this.mConfig.indexOfValue(this.mItemValues, fps, 0);
                this.mItems[fps].selectedImg.setSelected(true);
                this.mItems[fps].selectedImg.show();
            } else if (4 == this.mSettingType) {
                clearSelection();
                // The pushed values are narrowed to bytes before they are compared with the int
                // table, so a table entry outside -128 to 127 can never match.
                byte contrast = (byte) instance.getContrast();
                byte saturation = (byte) instance.getSaturation();
                byte sharpness = (byte) instance.getSharpness();
                // Without a matching preset the last entry is selected
                int length = CameraMoreConfig.photoStyleTable.length - 1;
                int i = 0;
                while (i < CameraMoreConfig.photoStyleTable.length) {
                    int[] iArr = CameraMoreConfig.photoStyleTable[i];
                    if (iArr[0] == contrast && iArr[1] == saturation && sharpness == iArr[2]) {
                        length = i;
                        break;
                    }
                    i++;
                }
                this.mItems[length].selectedImg.setSelected(true);
                this.mItems[length].selectedImg.show();
            } else if (5 == this.mSettingType) {
                clearSelection();
                int filter = instance.getDigitalFilter();
                filter = this.mConfig.indexOfDigitalFilter(filter);
                this.mItems[filter].selectedImg.setSelected(true);
                this.mItems[filter].selectedImg.show();
            } else if (11 == this.mSettingType) {
                clearSelection();
                int antiFlicker = instance.getAntiFlicker();
                antiFlicker = this.mConfig.indexOfAntiFlicker(antiFlicker);
                this.mItems[antiFlicker].selectedImg.setSelected(true);
                this.mItems[antiFlicker].selectedImg.show();
            } else if (13 == this.mSettingType) {
                clearSelection();
                int videoFormat = DataCameraGetPushShotParams.getInstance().getVideoStoreFormat();
                videoFormat = this.mConfig.indexOfVideoStoreFormat(videoFormat);
                this.mItems[videoFormat].selectedImg.setSelected(true);
                this.mItems[videoFormat].selectedImg.show();
            } else if (14 == this.mSettingType) {
                clearSelection();
                int standard = DataCameraGetPushShotParams.getInstance().getVideoStandard();
                standard = this.mConfig.indexOfVideoStandard(standard);
                this.mItems[standard].selectedImg.setSelected(true);
                this.mItems[standard].selectedImg.show();
            }
        }
    }

    /**
     * Handles only type 12. It marks the pushed state index, defaulting to 0 when no state has
     * been pushed and clamping high values to the last label; for example, state 7 with five
     * labels marks index 4.
     */
    public void handlePushCameraStatus() {
        int i = 0;
        if (getVisibility() == View.VISIBLE) {
            DataCameraGetPushStateInfo instance = DataCameraGetPushStateInfo.getInstance();
            if (12 == this.mSettingType) {
                clearSelection();
                if (instance.hasStateValue()) {
                    i = instance.getStateValue();
                    if (i >= this.mItemLabels.length) {
                        i = this.mItemLabels.length - 1;
                    }
                }
                this.mItems[i].selectedImg.setSelected(true);
                this.mItems[i].selectedImg.show();
            }
        }
    }

    /**
     * Hides the three detail views with the same flag, then removes the grid from layout; no hide
     * animation is started here.
     */
    public void hideView(boolean immediately) {
        hideWbView(immediately);
        hidePhotoStyleView(immediately);
        hideFpsView(immediately);
        if (getVisibility() != View.GONE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * Returns from the custom white-balance view to the grid with animation; does nothing if that
     * view is not on screen.
     */
    public void hideWbCustomView(boolean immediately) {
        if (this.mWbCustomView.isShown()) {
            hideWbView(immediately);
            showSubView(false);
        }
    }

    /**
     * True while the grid or any of the three detail views is on screen.
     */
    public boolean isShowing() {
        return isShown() || this.mWbCustomView.isShown() || this.mPhotoStyleView.isShown() || this.mFpsView.isShown();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In a layout editor no cells or listeners are created, so most other methods would fail
        // there.
        if (!isInEditMode()) {
            setClip(true);
            // Must precede the loop, because each cell's root is given mItemClickListener, which
            // would otherwise still be null.
            loadAnimations();
            for (int i = 0; i < ITEM_IDS.length; i++) {
                this.mItems[i] = new SubViewItem();
                this.mItems[i].root = (DJIRelativeLayout) findViewById(ITEM_IDS[i]);
                this.mItems[i].bgImg = (DJIImageView) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_bg_img);
                this.mItems[i].selectImg = (DJIImageView) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_select_img);
                this.mItems[i].frontLayout = (DJILinearLayout) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_front_ly);
                this.mItems[i].img = (DJIImageView) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_img);
                this.mItems[i].textView = (DJITextView) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_tv);
                this.mItems[i].selectedImg = (DJIImageView) this.mItems[i].root.findViewById(R.id.fpv_camera_advance_item_selected_img);
                this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
                this.mItems[i].root.setOnClickListener(this.mItemClickListener);
                // Stores the cell index as a string tag on the root, the view passed to the shared
                // click listener.
                this.mItems[i].root.setTag(String.valueOf(i));
            }
        }
    }

    /**
     * This setter and the other two detail-view setters must run after onFinishInflate, since
     * mThirdViewListener is created there; an earlier call would register null.
     */
    public void setFpsView(DJICameraFpsView fpsView) {
        this.mFpsView = fpsView;
        this.mFpsView.setOnThirdViewListener(this.mThirdViewListener);
    }

    public void setPhotoStyleView(DJICameraPhotoStyleView photoStyleView) {
        this.mPhotoStyleView = photoStyleView;
        this.mPhotoStyleView.setOnThirdViewListener(this.mThirdViewListener);
    }

    /**
     * Rebuilds the grid only when type or subType changes, so repeated calls with the same pair do
     * not reset scroll or selection. Cells beyond the icon count are hidden. Type 5 shows icons as
     * full-cell backgrounds with labels at the bottom, while every other type shows a centred icon
     * and label.
     */
    public void setType(int type, int subType) {
        if (this.mSettingType != type || this.mSubType != subType) {
            // Resets scrolling before the new item set is laid out.
            scrollTo(0, 0);
            this.mSettingType = type;
            this.mSubType = subType;
            loadItems(type, subType);
            for (int i = 0; i < this.mItemIcons.length && i < ITEM_IDS.length; i++) {
                this.mItems[i].root.setVisibility(View.VISIBLE);
                if (this.mSettingType == 5) {
                    this.mItems[i].textView.setBackgroundResource(R.drawable.usercenter_localalbum_video_mask);
                    this.mItems[i].img.go();
                    this.mItems[i].bgImg.show();
                    this.mItems[i].bgImg.setImageResource(this.mItemIcons[i]);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mItems[i].frontLayout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                    this.mItems[i].frontLayout.setLayoutParams(layoutParams);
                } else {
                    this.mItems[i].textView.setBackground(null);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.mItems[i].frontLayout.getLayoutParams();
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    this.mItems[i].frontLayout.setLayoutParams(layoutParams2);
                    this.mItems[i].bgImg.go();
                    // An icon id of 0 means the cell shows its label only.
                    if (this.mItemIcons[i] == 0) {
                        this.mItems[i].img.go();
                    } else {
                        this.mItems[i].img.show();
                        this.mItems[i].img.setImageResource(this.mItemIcons[i]);
                    }
                    this.mItems[i].root.setBackgroundResource(0);
                }
                // Labels are indexed by cell, so mItemLabels must be at least as long as the
                // number of visible cells.
                if (this.mItemLabels != null) {
                    this.mItems[i].textView.setText(this.mItemLabels[i]);
                } else {
                    this.mItems[i].textView.go();
                }
            }
            // Starts where the visible cells end; with twelve or more icons nothing is hidden.
            for (int i = this.mItemIcons.length; i < ITEM_IDS.length; i++) {
                this.mItems[i].root.setVisibility(View.GONE);
            }
            if (this.mSettingType == 5) {
                setPadding(4);
                setLargeChildCount(2);
                for (int i = 0; i < this.mItemIcons.length; i++) {
                    this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_alpha_selector);
                }
            } else {
                setPadding(1);
                setLargeChildCount(0);
                // Corner styling as in updateItemBackgrounds with first 0, except that cells at
                // index 8 and above are left untouched. One or two icons give a single row, styled
                // as left and right ends. Six icons give three rows, so cells 4 and 5 get the
                // bottom corners.
                int length2 = this.mItemIcons.length > 8 ? 8 : this.mItemIcons.length;
                length2 = ((length2 - 1) / 2) + 1;
                if (length2 <= 1) {
                    this.mItems[0].selectImg.setBackgroundResource(R.drawable.camera_radius_left_selector);
                    this.mItems[1].selectImg.setBackgroundResource(R.drawable.camera_radius_right_selector);
                } else {
                    this.mItems[0].selectImg.setBackgroundResource(R.drawable.camera_radius_topleft_selector);
                    this.mItems[1].selectImg.setBackgroundResource(R.drawable.camera_radius_topright_selector);
                    for (int i = 2; i < this.mItemIcons.length && i < 8; i++) {
                        if ((i / 2) + 1 == length2) {
                            if (i % 2 == 0) {
                                this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomleft_selector);
                            } else {
                                this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomright_selector);
                            }
                        } else {
                            this.mItems[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
                        }
                    }
                }
            }
        }
    }

    public void setWBCustomView(DJICameraWbCustomView wbCustomView) {
        this.mWbCustomView = wbCustomView;
        this.mWbCustomView.setOnThirdViewListener(this.mThirdViewListener);
    }

    public void showView(boolean immediately) {
        // The detail views are always hidden with animation; only the grid's own show honours
        // immediately.
        hideWbView(false);
        hidePhotoStyleView(false);
        hideFpsView(false);
        showSubView(immediately);
    }
}
