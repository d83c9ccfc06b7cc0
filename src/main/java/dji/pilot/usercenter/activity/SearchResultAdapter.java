/*
 * List adapter over DJICreateSearchActivity's resultItems, which it reads live on every call, so
 * the activity must call notifyDataSetChanged after changing the list. Rows are recycled, and each
 * is bound to the item's title, its owner and a thumbnail chosen by item type. Every row shares
 * the activity's click listener and stores its position as its tag.
 */
package dji.pilot.usercenter.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.mode.CloudPhotoItem;
import dji.pilot.usercenter.mode.CreateItem;
import dji.pilot.usercenter.mode.VideoItem;

/** The rows of the search results: thumbnail, title and owner; a tap opens the preview. */
class SearchResultAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final DJICreateSearchActivity activity;

    SearchResultAdapter(Context context, DJICreateSearchActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.resultItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.resultItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; items have no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; every field below is set again, so nothing from
        // its previous item remains.
        View row = convertView != null ? convertView : inflater.inflate(R.layout.usercenter_search_item, parent, false);
        CreateItem item = activity.resultItems.get(position);
        ((TextView) row.findViewById(R.id.usercenter_search_item_title_tv)).setText(item.title);
        ((TextView) row.findViewById(R.id.usercenter_search_item_owner_tv)).setText(item.ownerName);
        // Stays null for an item that is neither a cloud photo nor a video.
        String thumbnail = null;
        if (item instanceof CloudPhotoItem) {
            // A cloud photo carries a relative path that is joined onto the media host; a video
            // carries a full thumbnail address.
            thumbnail = "http://media.example/" + ((CloudPhotoItem) item).path;
        } else if (item instanceof VideoItem) {
            thumbnail = ((VideoItem) item).thumbnailUrl;
        }
        activity.imageLoader.displayImage(thumbnail, (ImageView) row.findViewById(R.id.usercenter_search_item_img),
                activity.displayOptions);
        // The position as tag lets the one shared click listener tell rows apart.
        row.setTag(position);
        row.setOnClickListener(activity.clickListener);
        return row;
    }
}
