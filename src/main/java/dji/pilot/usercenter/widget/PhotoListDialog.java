/*
 * Shows a title only list of photos in a dialog without a window title. setPhotos copies a list
 * into the dialog's own list, and refresh tells the adapter to show it. The two are chainable as
 * setPhotos(list).refresh(). While the list is empty, the ListView shows the empty text view in
 * its place.
 */
package dji.pilot.usercenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.mode.AlbumPhoto;

import java.util.ArrayList;
import java.util.List;

/** The list of cloud photos that go with the photo previewed; empty while they load. */
public class PhotoListDialog extends Dialog {
    /**
     * The dialog owns this list. The adapter reads it live, and setPhotos replaces its contents
     * but never the list object.
     */
    private final List<AlbumPhoto> photos = new ArrayList<AlbumPhoto>();
    private final PhotoAdapter adapter = new PhotoAdapter();
    private final TextView emptyText;

    public PhotoListDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_list_dialog);
        ListView listView = (ListView) findViewById(R.id.photo_list_lv);
        emptyText = (TextView) findViewById(R.id.photo_list_empty_tv);
        // Because the empty view is set here, the empty text appears whenever the adapter's count
        // is zero.
        listView.setEmptyView(emptyText);
        listView.setAdapter(adapter);
    }

    /** The photos to list; null lists none. */
    public PhotoListDialog setPhotos(List<AlbumPhoto> list) {
        // The contents are cleared before copying, so the new list fully replaces the old one. No
        // change shows until refresh is called.
        photos.clear();
        if (list != null) {
            photos.addAll(list);
        }
        return this;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void hideList() {
        dismiss();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a single TextView that holds the photo's title.
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.photo_list_item, parent, false));
            row.setText(photos.get(position).title);
            return row;
        }
    }
}
