/*
 * Shows up to four video-format choices in a grid with two slots per row. setType loads labels and
 * format codes for a type/subtype pair from CameraMoreConfig, fills the slots, hides unused ones
 * and chooses corner backgrounds from the number of rows. handlePushCameraShot reads the current
 * resolution and fps from the push singleton, encodes them as resolution*10+fps and shows the
 * check mark on the slot whose code matches. setVideoFormat splits a slot's code back into those
 * two parts and sends them to the camera. The slot holders are created in onFinishInflate, which
 * must run before setType or any refresh.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.midware.data.model.P3.DataCameraSetVideoFormat;
import dji.pilot.R;
import dji.pilot.fpv.model.DimenUtils;
import dji.pilot.publics.widget.DJIAnimGridView;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJIRelativeLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraFpsView extends DJILinearLayout {
    /**
     * Four slots, laid out two per row. Holder i belongs to itemIds[i].
     */
    private static final int itemIds[] = { R.id.fpv_camera_fps_first_ly, R.id.fpv_camera_fps_second_ly, R.id.fpv_camera_fps_third_ly, R.id.fpv_camera_fps_forth_ly };

    // data
    private String[] labels = null;
    private int[] imageIds = null;
    /**
     * Each code packs resolution*10 + fps. For example, 23 decodes in setVideoFormat to resolution
     * 2 and fps 3.
     */
    private int[] formats = null;
    /**
     * Both start at -1, so the first setType call always loads data.
     */
    private int selectedFirst = -1;
    private int selectedSecond = -1;

    private FpsItemHolder[] itemHolders = new FpsItemHolder[itemIds.length];
    private DJIRelativeLayout topLayout = null;
    private Animation showAnimation = null;
    private Animation hideAnimation = null;

    private CameraMoreConfig paramTable = CameraMoreConfig.getInstance();
    ThirdViewListener thirdViewListener = null;
    private OnClickListener clickListener = null;

    public DJICameraFpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DJICameraFpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initAnimations() {
        Context context = this.getContext();
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.show_middle);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hide_middel);
        // One listener instance serves every slot and the top layout.
        clickListener = new FpsClickListener(this);
    }

    final void setVideoFormat(int index) {
        int value = formats[index];
        // The split assumes fps stays in the last decimal digit, which holds only for fps codes
        // 0–9.
        int major = value / 10;
        int minor = value % 10;

        DataCameraSetVideoFormat protocol = new DataCameraSetVideoFormat();
        protocol.init().setResolution(major).setFps(minor).start(new VideoFormatCallback(this));
    }

    private void updateData(int type, int subtype) {
        // All four branches make the same calls. A type outside 0–3 keeps the previous labels and
        // formats.
        if (type == 0) {
            labels = paramTable.getLabels(type, subtype);
            imageIds = null;
            formats = paramTable.getFormats(type, subtype);
        } else if (type == 1) {
            labels = paramTable.getLabels(type, subtype);
            imageIds = null;
            formats = paramTable.getFormats(type, subtype);
        } else if (type == 2) {
            labels = paramTable.getLabels(type, subtype);
            imageIds = null;
            formats = paramTable.getFormats(type, subtype);
        } else if (type == 3) {
            labels = paramTable.getLabels(type, subtype);
            imageIds = null;
            formats = paramTable.getFormats(type, subtype);
        }

        // Formats may have changed, so the check mark is recomputed.
        handlePushCameraShot();
    }

    public void handlePushCameraShot() {
        // Hidden panels skip the refresh; showView runs it again once the panel is visible.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        for (int i = 0; i < itemIds.length; ++i) {
            // All marks are cleared first, so at most one slot ends up marked.
            itemHolders[i].selectedImg.go();
        }

        DataCameraGetPushShotParams params = DataCameraGetPushShotParams.getInstance();
        int fpsType = params.getVideoResolution();
        int index = fpsType * 10 + params.getVideoFps();
        // -1 is passed as the not-found result, which the check below tests.
        int selectedPos = paramTable.indexOf(formats, index, -1);
        // When no shown format matches, all check marks stay hidden.
        if (selectedPos == -1 || selectedPos >= itemIds.length) {
            return;
        }

        itemHolders[selectedPos].selectedImg.setSelected(true);
        itemHolders[selectedPos].selectedImg.show();
    }

    public void hideView(boolean force) {
        if (getVisibility() == View.GONE) {
            return;
        }

        setVisibility(View.GONE);

        if (!force) {
            startAnimation(hideAnimation);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        initAnimations();

        DJIAnimGridView gridView = (DJIAnimGridView)findViewById(R.id.fpv_camera_fps_ly);
        gridView.setUseDefaultCount(true);

        for (int i = 0; i < itemIds.length; ++i) {
            itemHolders[i] = new FpsItemHolder();
            itemHolders[i].layout = (DJIRelativeLayout)findViewById(itemIds[i]);
            itemHolders[i].bgImg = (DJIImageView)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_bg_img);
            itemHolders[i].selectImg = (DJIImageView)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_select_img);

            itemHolders[i].frontLayout = (DJILinearLayout)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_front_ly);
            itemHolders[i].img = (DJIImageView)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_img);
            itemHolders[i].text = (DJITextView)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_tv);
            itemHolders[i].selectedImg = (DJIImageView)itemHolders[i].layout.findViewById(R.id.fpv_camera_advance_item_selected_img);

            // Every slot starts with the middle background. setType later switches the slots on
            // the bottom row to corner shapes.
            itemHolders[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
            itemHolders[i].layout.setOnClickListener(clickListener);
            // The slot index is stored as a String tag, not an Integer.
            itemHolders[i].layout.setTag(String.valueOf(i));
            itemHolders[i].text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getDimenPixelSize(getContext(), R.dimen.txt_forteen));
        }

        topLayout = (DJIRelativeLayout)findViewById(R.id.fpv_camera_fps_top_ly);
        topLayout.setOnClickListener(clickListener);
    }

    public void setOnThirdViewListener(ThirdViewListener callback) {
        thirdViewListener = callback;
    }

    public void setType(int type, int subType) {
        // The same type/subtype pair causes no reload and no scroll reset.
        if (type == selectedFirst && selectedSecond == subType) {
            return;
        }

        selectedFirst = type;
        selectedSecond = subType;

        scrollTo(0, 0);
        updateData(type, subType);

        // Bounded by both lengths, so extra labels beyond four slots are dropped.
        for (int i = 0; i < labels.length && i < itemIds.length; ++i) {
            itemHolders[i].layout.setVisibility(View.VISIBLE);
            itemHolders[i].bgImg.go();

            // updateData always leaves imageIds null, so this path currently hides every image.
            if (imageIds != null && imageIds[i] != 0) {
                itemHolders[i].img.show();
                itemHolders[i].img.setImageResource(imageIds[i]);
            } else {
                itemHolders[i].img.go();
            }

            itemHolders[i].layout.setBackgroundResource(0);
            itemHolders[i].text.setText(labels[i]);
        }

        // When there are four or more labels this loop does not run.
        for (int i = labels.length; i < itemIds.length; ++i) {
            itemHolders[i].layout.setVisibility(View.GONE);
        }

        // Two slots per row, so rowCount = ceil(n / 2) for the n shown labels. For example, 1 or 2
        // labels give 1 row, and 3 or more labels give 2 rows.
        int rowCount = (Math.min(labels.length, itemIds.length) - 1) / 2 + 1;
        // An empty label array also yields one row, since (0-1)/2 is 0 in integer division. Slot 1
        // gets its corner even when hidden.
        if (rowCount <= 1) {
            itemHolders[0].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomleft_selector);
            itemHolders[1].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomright_selector);
            return;
        }

        itemHolders[0].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
        itemHolders[1].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
        // i/2+1 is the row of slot i. With 4 labels, rowCount is 2, so slots 2 and 3 get the
        // bottom-left and bottom-right corners. With 3 labels, only slot 2 gets a corner and
        // hidden slot 3 is untouched.
        for (int i = 2; i < labels.length && i < itemIds.length; ++i) {
            if (i / 2 + 1 == rowCount) {
                if ((i % 2) == 0) {
                    itemHolders[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomleft_selector);
                } else {
                    itemHolders[i].selectImg.setBackgroundResource(R.drawable.camera_radius_bottomright_selector);
                }
            } else {
                itemHolders[i].selectImg.setBackgroundResource(R.drawable.camera_radius_middle_selector);
            }
        }
    }

    public void showView(boolean force) {
        if (getVisibility() == View.VISIBLE) {
            return;
        }

        // Visibility is set first because handlePushCameraShot returns early unless the panel is
        // visible.
        setVisibility(View.VISIBLE);
        handlePushCameraShot();

        if (!force) {
            startAnimation(showAnimation);
        }
    }

}
