/*
 * Fills a fixed grid of seven camera-setting items, each built from the same position in the three
 * static id arrays. Positions 0 to 4 show icons for grid, anti-flicker, quick preview, video
 * format and video standard. The layouts at 5 and 6 are the reset and format entries. While
 * displayed, a ShotModeListener is registered with CameraParamManager, and the package-level
 * handlers refresh the icon that matches a pushed code. Reset and format go through one
 * confirmation dialog whose action waits in pendingAction until confirmDelete or dismissDialog.
 */
package dji.pilot.fpv.camera.fn.litchi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dji.midware.data.common.model.IDJIResponse;
import dji.midware.data.common.model.ProductType;
import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.pilot.R;
import dji.pilot.fpv.control.CameraParamManager;
import dji.pilot.fpv.control.CameraPushCallback;
import dji.pilot.fpv.camera.more.CameraMoreConfig;
import dji.pilot.fpv.camera.more.DJICameraSubView;
import dji.pilot.publics.widget.ConfirmDialog;
import dji.pilot.publics.widget.DJIConstantGridView;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJITextView;

public class DJICameraMoreLitchiView extends DJIConstantGridView {
    /**
     * The three arrays and itemViews are parallel and must keep seven entries in this order,
     * because onFinishInflate loops seven times and the refresh methods address items by fixed
     * position.
     */
    private static final int[] itemLayoutIds = new int[]{R.id.camera_more_litchi_showgrid_ly, R.id.camera_more_litchi_antiblink_ly, R.id.camera_more_litchi_quickpreview_ly, R.id.camera_more_litchi_videoformat_ly, R.id.camera_more_litchi_videotyle_ly, R.id.camera_more_litchi_reset_ly, R.id.camera_more_litchi_format_ly};
    private static final int[] itemTitleIds = new int[]{R.string.fpv_gensetting_showgrid, R.string.fpv_camera_antiblink, R.string.fpv_gensetting_quickpreview, R.string.fpv_camera_videoformat, R.string.fpv_gensetting_videotyle_desc, R.string.fpv_gensetting_reset_camera_setting, R.string.fpv_gensetting_format_sdcard};
    private static final int[] itemIconIds = new int[]{R.drawable.advanced_more_none, R.drawable.advanced_more_auto, R.drawable.advanced_more_off, R.drawable.advanced_more_videostoreformat_mov, R.drawable.advanced_more_videotype_pal, R.drawable.advanced_more_reset, R.drawable.advanced_more_format};
    private final int invalidIndex = -1;
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    private final int thirdIndex = 2;
    private ItemHolder[] itemViews = new ItemHolder[7];
    DJICameraSubView subView = null;
    private CameraMoreConfig cameraMoreSettings = CameraMoreConfig.getInstance();
    private View.OnClickListener itemClickListener = null;
    View selectedView = null;
    private boolean displayed = false;
    private CameraParamManager cameraParamManager = CameraParamManager.getInstance();
    private CameraPushCallback stateListener = null;
    private ConfirmDialog deleteDialog = null;
    /**
     * -1 means nothing is pending. With 0, confirmDelete resets camera settings; with 1, it
     * formats the SD card. 2 is a result notice that confirmDelete ignores.
     */
    private int pendingAction = invalidIndex;
    /**
     * Starts at MIN_VALUE, so the first comparison in handlePushCameraShot differs unless
     * updateAntiFlickerIcon has already run.
     */
    private int lastAntiFlicker = Integer.MIN_VALUE;

    public DJICameraMoreLitchiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            cameraMoreSettings.init();
        }
    }

    private void enableFormatItems() {
        itemViews[5].layout.setEnabled(true);
        itemViews[6].layout.setEnabled(true);
    }

    /**
     * The value is stored first so handlePushCameraShot can skip pushes that repeat it.
     * getAntiBlinkIndex must return a valid position in ANTIBLINK_ICONS.
     */
    private void updateAntiFlickerIcon(int antiFlicker) {
        lastAntiFlicker = antiFlicker;
        int index = cameraMoreSettings.getAntiBlinkIndex(antiFlicker);
        itemViews[1].icon.setImageResource(CameraMoreConfig.ANTIBLINK_ICONS[index]);
    }

    /**
     * Codes 17, 12 and 5 refresh the video format, video standard and quick preview icons; other
     * codes are ignored.
     */
    final void onSettingsPush(int param, int value, IDJIResponse callback) {
        if (17 == param) {
            refreshVideoFormatIcon();
            return;
        }

        if (12 == param) {
            refreshVideoStandardIcon();
            return;
        }

        if (5 == param) {
            refreshQuickPreviewIcon();
        }
    }

    /**
     * The dialog is built lazily and reused. A request that arrives while it is showing is
     * dropped, and the first action is kept.
     */
    final void showResultDialog(int action, String message) {
        if (deleteDialog == null) {
            deleteDialog = ConfirmDialog.create(getContext(), R.string.app_tip, R.string.fpv_playback_del_image, R.string.btn_dlg_no, new DeleteNoListener(this), R.string.btn_dlg_yes, new DeleteYesListener(this));
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);
        }

        if (deleteDialog == null || deleteDialog.isShowing()) {
            return;
        }

        pendingAction = action;
        deleteDialog.setMessage(message);

        // Action 2 only reports a result, so it shows a single acknowledge button; other actions
        // get no and yes buttons.
        if (pendingAction == thirdIndex) {
            deleteDialog.setNegativeText(R.string.app_isee);
            deleteDialog.hidePositiveButton();
        } else {
            deleteDialog.setNegativeText(R.string.btn_dlg_no);
            deleteDialog.setPositiveText(R.string.btn_dlg_yes);
        }

        deleteDialog.show();
    }

    private void refreshGridIcon() {
        int gridType = cameraParamManager.getGridType();
        int index = cameraMoreSettings.getGridIndex(gridType);
        itemViews[0].icon.setImageResource(CameraMoreConfig.GRID_ICONS[index]);
    }

    final void onUnusedEvent(int param) {
    }

    /**
     * Codes 2 and 3 re-enable the items that disableSettingItem turned off. For code 3, value 0
     * reports success and anything else failure. For example, onFormatResult(3, 1) enables
     * position 6 and opens the failure notice with action 2.
     */
    final void onFormatResult(int param, int value, IDJIResponse callback) {
        if (2 == param) {
            itemViews[5].layout.setEnabled(true);
            return;
        }

        if (3 == param) {
            itemViews[6].layout.setEnabled(true);
            if (value == 0) {
                showResultDialog(thirdIndex, getContext().getString(R.string.fpv_gensetting_format_sdcard_success));
                return;
            } else {
                showResultDialog(thirdIndex, getContext().getString(R.string.fpv_gensetting_format_sdcard_fail));
                return;
            }
        }

        if (17 == param) {
            refreshVideoFormatIcon();
            return;
        }

        if (12 == param) {
            refreshVideoStandardIcon();
            return;
        }

        if (5 == param) {
            refreshQuickPreviewIcon();
        }
    }

    private void refreshVideoFormatIcon() {
        int format = cameraParamManager.getVideoFormat();
        int index = cameraMoreSettings.getVideoFormatIndex(format);
        itemViews[3].icon.setImageResource(CameraMoreConfig.VIDEO_FORMAT_ICONS[index]);
    }

    /**
     * Code 2 disables position 5 and code 3 position 6, the same codes onFormatResult uses to
     * enable them again.
     */
    final void disableSettingItem(int param) {
        if (2 == param) {
            itemViews[5].layout.setEnabled(false);
            return;
        }

        if (3 == param) {
            itemViews[6].layout.setEnabled(false);
        }
    }

    private void refreshVideoStandardIcon() {
        int standard = cameraParamManager.getVideoStandard();
        int index = cameraMoreSettings.getVideoStandardIndex(standard);
        itemViews[4].icon.setImageResource(CameraMoreConfig.VIDEO_STANDARD_ICONS[index]);
    }

    final void onSettingPushed(int param) {
        if (4 == param) {
            refreshGridIcon();
            return;
        }

        if (5 == param) {
            refreshQuickPreviewIcon();
            return;
        }

        if (17 == param) {
            refreshVideoFormatIcon();
            return;
        }

        if (12 == param) {
            refreshVideoStandardIcon();
        }
    }

    /**
     * On the litchiS product the quick-preview item is hidden and its icon left unchanged.
     * Elsewhere the byte is used directly as the index into QUICK_PREVIEW_ICONS, so it must lie
     * within that array.
     */
    private void refreshQuickPreviewIcon() {
        if (ProductManager.getInstance().getProductType() == ProductType.litchiS) {
            itemViews[2].layout.setVisibility(GONE);
            return;
        }

        itemViews[2].layout.setVisibility(VISIBLE);
        byte quickPreview = cameraParamManager.getQuickPreview();
        itemViews[2].icon.setImageResource(CameraMoreConfig.QUICK_PREVIEW_ICONS[quickPreview]);
    }

    private void createStateListener() {
        stateListener = new ShotModeListener(this);
    }

    private void initListeners() {
        createStateListener();

        itemClickListener = new ItemClickListener(this);
    }

    /**
     * Only actions 0 and 1 do anything; for a result notice (2) or -1 this just closes the dialog.
     */
    final void confirmDelete() {
        if (pendingAction == firstIndex) {
            cameraParamManager.resetCameraSettings();
        } else if (pendingAction == secondIndex) {
            cameraParamManager.formatSdCard();
        }

        dismissDialog();
    }

    /**
     * Clears pendingAction and drops the dialog only while it is showing, so the next
     * showResultDialog builds a new dialog. A call while it is closed changes nothing.
     */
    final void dismissDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            pendingAction = invalidIndex;
            deleteDialog = null;
        }
    }

    /**
     * Does nothing while hidden. The icon is redrawn only when the pushed anti-flicker value
     * differs from the last one applied.
     */
    public void handlePushCameraShot() {
        if (!displayed) {
            return;
        }

        int antiFlicker = DataCameraGetPushShotParams.getInstance().getAntiFlicker();
        if (lastAntiFlicker != antiFlicker) {
            updateAntiFlickerIcon(antiFlicker);
        }
    }

    public void handlePushCameraStatus() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        initListeners();

        // Each item gets the shared click listener, its title, its starting icon and the shared
        // background. Icon and title are looked up inside each item's own layout, because every
        // item reuses the same child ids.
        for (int i = 0; i < 7; i++) {
            itemViews[i] = new ItemHolder();
            itemViews[i].layout = (LinearLayout) findViewById(itemLayoutIds[i]);
            itemViews[i].icon = (DJIImageView) itemViews[i].layout.findViewById(R.id.fpv_camera_setting_more_item_img);
            itemViews[i].title = (DJITextView) itemViews[i].layout.findViewById(R.id.fpv_camera_setting_more_item_tv);

            itemViews[i].layout.setOnClickListener(itemClickListener);
            itemViews[i].title.setText(itemTitleIds[i]);
            itemViews[i].icon.setImageResource(itemIconIds[i]);
            itemViews[i].layout.setBackgroundResource(R.drawable.camera_more_middle_selector);
        }

        // Sets the starting icon from the first anti-blink value and also records it in
        // lastAntiFlicker.
        updateAntiFlickerIcon(cameraMoreSettings.getAntiBlinkValues()[firstIndex]);
    }

    /**
     * displayed is set before handlePushCameraShot runs, which would otherwise return early. The
     * icons are refreshed from the manager before the push callback is added.
     */
    public void setDisplayFlag(boolean display) {
        displayed = display;
        if (display) {
            enableFormatItems();
            refreshGridIcon();
            refreshVideoFormatIcon();
            refreshVideoStandardIcon();
            refreshQuickPreviewIcon();
            cameraParamManager.addPushCallback(stateListener);
            handlePushCameraShot();
            return;
        }

        // Hiding removes the callback and clears the highlight on the last selected item, if there
        // is one.
        cameraParamManager.removePushCallback(stateListener);
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    public void setSubView(DJICameraSubView subView) {
        this.subView = subView;
    }
}
