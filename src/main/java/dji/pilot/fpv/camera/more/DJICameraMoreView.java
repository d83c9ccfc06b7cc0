/*
 * Presents a six-entry camera settings menu whose icons follow the camera's photo format, picture
 * size, white balance, video resolution and picture style. handlePushCameraShot reads the push
 * singleton and repaints an icon only when its value differs from the cached one. It does nothing
 * unless the display flag has been set through setDisplayFlag. onFinishInflate builds the entry
 * holders, picks corner backgrounds from the viewMode attribute and seeds icons and caches from
 * the first entries of the CameraMoreConfig tables. setSubView must be called before pushes are
 * handled, because the white-balance step calls into the sub view.
 */
package dji.pilot.fpv.camera.more;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import dji.midware.data.model.P3.DataCameraGetPushShotParams;
import dji.pilot.R;
import dji.pilot.StyleableAttrs;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJICameraMoreView extends DJILinearLayout {
    /**
     * itemIds, titleIds and iconIds are parallel, and holder i matches entry i. The setters
     * address holders 0–4 by these positions.
     */
    private static final int itemIds[] = { R.id.fpv_camera_setting_photoformat_ly, R.id.fpv_camera_setting_videoformat_ly,
                                           R.id.fpv_camera_setting_wb_ly, R.id.fpv_camera_setting_videoresolution_ly, R.id.fpv_camera_setting_picturestyle_ly,
                                           R.id.fpv_camera_setting_filter_ly,
                                         };
    private static final int titleIds[] = { R.string.fpv_camera_photoformat, R.string.fpv_camera_picturesize,
                                            R.string.fpv_camera_whitebalance, R.string.fpv_camera_videoresolution, R.string.fpv_camera_picture_style,
                                            R.string.fpv_camera_filter,
                                          };
    private static final int iconIds[] = { R.drawable.advanced_more_photoformat_jpeg,
                                           R.drawable.advanced_more_picturesize_large_16x9, R.drawable.advanced_more_whitebalance_auto,
                                           R.drawable.advanced_more_videoformat_4096x2160_24p,
                                           R.drawable.advanced_more_photostyle_standard, R.drawable.advanced_more_digitalfilter_icon,
                                         };


    DJICameraSubView subView = null;
    private MoreItemHolder[] itemHolders = new MoreItemHolder[itemIds.length];
    private OnClickListener clickListener = null;
    private boolean displayFlag = false;

    private CameraMoreConfig paramTable = CameraMoreConfig.getInstance();
    /**
     * Integer.MAX_VALUE makes the first comparison in handlePushCameraShot differ from any value
     * the camera reports.
     */
    private int photoFormatCache = Integer.MAX_VALUE;
    private int pictureSizeCache = Integer.MAX_VALUE;
    private int whiteBalanceCache = Integer.MAX_VALUE;
    private int resolutionCache = Integer.MAX_VALUE;
    /**
     * Starts at 0, so if a push resolves to style 0 before any change, the initial layout icon
     * stays in place.
     */
    private int styleIndex = 0;
    View selectedView = null;
    /**
     * Updated on every handled push and read by onFinishInflate when choosing the resolution
     * table.
     */
    volatile int shotState = 0;
    private int viewMode = 0;

    public DJICameraMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJICameraMoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.ProductView, defStyle, 0);
        // Reads the first ProductView attribute, defaulting to 0, which selects a background
        // scheme in onFinishInflate.
        viewMode = ta.getInt(0, 0);
        ta.recycle();
    }

    private void initListeners() {
        clickListener = new MoreClickListener(this);
    }

    private void setPhotoFormat(int format) {
        photoFormatCache = format;
        // Maps the raw camera value to an icon position through the config.
        int icon = paramTable.getPhotoFormatIndex(format);
        itemHolders[0].icon.setImageResource(CameraMoreConfig.PHOTO_FORMAT_ICONS[icon]);
    }

    private void setPictureSize(int index) {
        pictureSizeCache = index;
        int icon = paramTable.getImageSizeIndex(index);
        itemHolders[1].icon.setImageResource(CameraMoreConfig.IMAGE_SIZE_ICONS[icon]);
    }

    private void setWhiteBalance(int value) {
        whiteBalanceCache = value;
        int icon = paramTable.getWhiteBalanceIndex(value);
        itemHolders[2].icon.setImageResource(CameraMoreConfig.WHITE_BALANCE_ICONS[icon]);
    }

    private void setVideoResolution(int value) {
        resolutionCache = value;
        // An unknown resolution falls back to position 0, so the first resolution icon is shown.
        int index = paramTable.indexOf(paramTable.getResolutionValues(), value, 0);
        itemHolders[3].icon.setImageResource(paramTable.getResolutionIcons()[index]);
    }

    private void setPictureStyle(int index) {
        styleIndex = index;
        // The style index is used directly as the icon position, with no lookup.
        itemHolders[4].icon.setImageResource(CameraMoreConfig.PHOTO_STYLE_ICONS[index]);
    }

    public void handlePushCameraShot() {
        // Hidden menus are not refreshed. setDisplayFlag(true) triggers the refresh when the menu
        // is shown.
        if (!this.displayFlag) {
            return;
        }

        DataCameraGetPushShotParams params = DataCameraGetPushShotParams.getInstance();
        shotState = params.getShotState();

        int format = params.getPhotoFormat();
        if (photoFormatCache != format) {
            setPhotoFormat(format);
        }

        int size = params.getImageSize().getValue();
        if (pictureSizeCache != size) {
            setPictureSize(size);
        }

        int wb = params.getWhiteBalance();
        // Every push whose white balance differs from 6 asks the sub view to hide its custom
        // white-balance view, even when the value is unchanged.
        if (wb != 6) {
            subView.hideWbCustomView(false);
        }
        if (whiteBalanceCache != wb) {
            setWhiteBalance(wb);
        }

        int resolution = params.getVideoResolution();
        if (resolutionCache != resolution) {
            setVideoResolution(resolution);
        }

        // The byte cast sign-extends, so a raw 255 becomes -1 and can match negative preset
        // values.
        int saturation = (byte) params.getSaturation();
        int contrast = (byte) params.getContrast();
        int sharpening = (byte) params.getSharpening();
        // falls back to the last style when no preset matches
        int defStyleIndex = CameraMoreConfig.PHOTO_STYLE_SETTINGS.length - 1;
        int currentStyleIndex = defStyleIndex;
        // The first preset whose three values all match wins.
        for (int i = 0; i < CameraMoreConfig.PHOTO_STYLE_SETTINGS.length; ++i) {
            int[] settings = CameraMoreConfig.PHOTO_STYLE_SETTINGS[i];
            if (settings[0] == saturation && settings[1] == contrast && sharpening == settings[2]) {
                currentStyleIndex = i;
                break;
            }
        }

        if (styleIndex == currentStyleIndex) {
            return;
        }

        setPictureStyle(currentStyleIndex);
    }

    /**
     * Intentionally empty; the panel still calls it on state pushes.
     */
    public void handlePushCameraStatus() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (this.isInEditMode()) {
            return;
        }

        initListeners();
        for (int i = 0; i < itemIds.length; i++) {
            itemHolders[i] = new MoreItemHolder();
            itemHolders[i].layout = (LinearLayout)this.findViewById(itemIds[i]);
            itemHolders[i].icon =  (DJIImageView)itemHolders[i].layout.findViewById(R.id.fpv_camera_setting_more_item_img);
            itemHolders[i].text =  (DJITextView)itemHolders[i].layout.findViewById(R.id.fpv_camera_setting_more_item_tv);
            itemHolders[i].layout.setOnClickListener(clickListener);
            itemHolders[i].text.setText(titleIds[i]);
            itemHolders[i].icon.setImageResource(iconIds[i]);
        }

        // Entries 0–3 get the middle background first. viewMode 0 then rounds entry 1 top-right
        // and entry 5 bottom-right, while viewMode 1 rounds entries 0 and 1 on top. Any other mode
        // leaves entries 4 and 5 as the layout defines them.
        for (int i = 0; i <= 3; i++) {
            itemHolders[i].layout.setBackgroundResource(R.drawable.camera_more_middle_selector);
        }

        if (viewMode == 0) {
            itemHolders[1].layout.setBackgroundResource(R.drawable.camera_more_topright_selector);
            itemHolders[4].layout.setBackgroundResource(R.drawable.camera_more_middle_selector);
            itemHolders[5].layout.setBackgroundResource(R.drawable.camera_more_bottomright_selector);
        } else if (viewMode == 1) {
            itemHolders[0].layout.setBackgroundResource(R.drawable.camera_more_topleft_selector);
            itemHolders[1].layout.setBackgroundResource(R.drawable.camera_more_topright_selector);
            itemHolders[4].layout.setBackgroundResource(R.drawable.camera_more_middle_selector);
            itemHolders[5].layout.setBackgroundResource(R.drawable.camera_more_middle_selector);
        }

        // These calls also prime the caches, so a later push with the same values does not
        // repaint.
        setPhotoFormat(paramTable.getPhotoFormatValues()[0]);
        setPictureSize(paramTable.getImageSizeValues()[0]);
        setWhiteBalance(paramTable.getWhiteBalanceValues()[0]);
        // Uses shotState as it stands at inflation, which is 0 unless a push was already handled.
        setVideoResolution(paramTable.getResolutions(shotState)[0]);
    }

    /**
     * Turning the flag off deselects selectedView if one is set. Turning it on refreshes the icons
     * at once.
     */
    public void setDisplayFlag(boolean flag) {
        displayFlag = flag;

        if (flag) {
            handlePushCameraShot();
        } else if (selectedView != null) {
            selectedView.setSelected(false);
        }
    }

    public void setSubView(DJICameraSubView subView) {
        this.subView = subView;
    }

}
