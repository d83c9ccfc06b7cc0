/*
 * PhotoView tap callback shared by every preview page; it ignores the tap coordinates and each tap
 * calls toggleHeaderAndBottom on DJIPhotoPreviewActivity.
 */
package dji.pilot.usercenter.activity;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;

/** A tap on the photo shows or hides the bars. */
class ViewTapListener implements OnViewTapListener {
    private final DJIPhotoPreviewActivity activity;

    ViewTapListener(DJIPhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        activity.toggleHeaderAndBottom();
    }
}
