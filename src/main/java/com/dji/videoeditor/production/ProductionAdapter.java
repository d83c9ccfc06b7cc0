/*
 * Feeds the my-works grid from the activity's productionItems list. Each film's view is inflated
 * once and stored in the activity's itemViews list, and later binds reuse that stored view instead
 * of convertView. The image, path, share status and new flag are read from a ShareRecord only at
 * that first inflation. Only the selected mark is recomputed on every bind, from selectionMode and
 * selectedPositions.
 */
package com.dji.videoeditor.production;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dji.videoeditor.media.MediaItem;
import com.dji.videoeditor.share.ShareProgressBar;
import com.dji.videoeditor.share.model.ShareRecord;

import dji.pilot.R;

/**
 * The films of my works. Each position keeps its own view in itemViews (index-aligned with
 * productionItems), so upload events can find the bar of a film; the selected mark follows the
 * select mode.
 */
class ProductionAdapter extends BaseAdapter {
    private final MyProductionActivity activity;

    ProductionAdapter(MyProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be attached before the films are loaded.
        return activity.productionItems == null ? 0 : activity.productionItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.productionItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a film is removed before them.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // itemViews must already hold one slot per film at the same index; a null slot means the
        // view has not been built yet, and convertView is never used.
        View view = activity.itemViews.get(position);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.ve_production_item, parent, false);
            ProductionViewHolder holder = new ProductionViewHolder();
            holder.itemView = (ShareProgressBar) view.findViewById(R.id.ve_production_item_img);
            holder.selectedView = view.findViewById(R.id.ve_production_item_selected);
            view.setTag(holder);
            MediaItem item = activity.productionItems.get(position);
            // The share state is read once here, so later status changes must reach the stored
            // ShareProgressBar directly; a rebind does not refresh it.
            ShareRecord record = new ShareRecord(item.getPath());
            holder.itemView.setImageBitmap(item.getThumbnail());
            holder.itemView.setFilePath(item.getPath());
            holder.itemView.setVideoStatus(record.status);
            holder.itemView.setNewFlag(record.isNew);
            // Stored before returning, so every later getView call and every upload event find
            // this same view.
            activity.itemViews.set(position, view);
        }
        // A position stays in selectedPositions after select mode ends, but its mark shows only
        // while selectionMode is on.
        boolean selected = activity.selectionMode && activity.selectedPositions.indexOfKey(position) >= 0;
        ((ProductionViewHolder) view.getTag()).selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
        return view;
    }
}
