/*
 * Feeds the photo preview pager from DJIPhotoPreviewActivity's shared state: the preview list, the
 * reused page views, the image loader with its options, and the tap listener. instantiateItem
 * records in each page view's PhotoItemHolder tag which position it shows, and destroyItem checks
 * that record. This keeps a reused view from being removed from under the page that took it over.
 */
package dji.pilot.usercenter.activity;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import dji.pilot.R;

import uk.co.senab.photoview.PhotoView;

/**
 * The pages of the photo preview: the three page views are reused in turn (page n shows in view
 * n % 3, the pager keeps at most the page shown and its two neighbours).
 */
class PhotoPagerAdapter extends PagerAdapter {
    private final DJIPhotoPreviewActivity activity;

    PhotoPagerAdapter(DJIPhotoPreviewActivity activity, LayoutInflater inflater) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the pager shows nothing instead of failing.
        return activity.previewList == null ? 0 : activity.previewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with three views, positions 1, 4 and 7 all share view 1.
        ViewGroup page = activity.pageItemViews[position % activity.pageItemViews.length];
        // A view still attached, to this container or elsewhere, is detached first, because
        // addView refuses a child that already has a parent.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        final PhotoItemHolder holder = (PhotoItemHolder) page.getTag();
        // Set before loading so destroyItem later recognises the view as belonging to this
        // position.
        holder.position = position;
        PhotoView photoView = (PhotoView) page.findViewById(R.id.photo_preview_item_img);
        photoView.setOnViewTapListener(activity.tapListener);
        // The spinner is shown on every bind and hidden by either loader callback, success or
        // failure.
        holder.progressBar.setVisibility(View.VISIBLE);
        activity.imageLoader.displayImage(activity.previewList.get(position).getUri(), photoView, activity.displayOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
        // The view itself is the key object, matching isViewFromObject's identity test.
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View page = (View) object;
        // The view may already show another page (reused): only the page it still shows goes.
        if (page.getParent() == container && ((PhotoItemHolder) page.getTag()).position == position) {
            container.removeView(page);
        }
    }
}
