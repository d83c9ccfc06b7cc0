/*
 * Shows a dialog without a window title that lists one row per entry in ITEM_IDS, each labelled
 * from ITEM_TEXTS at the same index. The caller's item listener receives the view id as the row
 * id, so it can tell which line was tapped by the id alone, whatever the position.
 */
package dji.pilot.usercenter.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;

/**
 * The share panel of the video preview: one line per video site; the id of a line (given to the
 * item listener) is its view id, R.id.video_preview_share_youku or _youtube.
 */
public class VideoControlPanel extends Dialog {
    /**
     * This array and ITEM_TEXTS are read at the same index, so they must keep the same length and
     * order.
     */
    private static final int[] ITEM_IDS = { R.id.video_preview_share_youku, R.id.video_preview_share_youtube };
    private static final int[] ITEM_TEXTS = { R.string.share_youku, R.string.share_youtube };

    public VideoControlPanel(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.video_share_panel);
        ListView listView = (ListView) findViewById(R.id.video_share_panel_lv);
        listView.setAdapter(new ItemAdapter());
        listView.setOnItemClickListener(listener);
    }

    public void showPanel() {
        show();
    }

    public void hidePanel() {
        dismiss();
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ITEM_IDS.length;
        }

        @Override
        public Object getItem(int position) {
            return ITEM_IDS[position];
        }

        @Override
        public long getItemId(int position) {
            // Returning the view id here makes it the id argument of the item click listener.
            // Since the array never changes, the ids are stable.
            return ITEM_IDS[position];
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.photo_list_item, parent, false));
            // The id is set on the row view as well, so the view passed to the listener also
            // identifies the line.
            row.setId(ITEM_IDS[position]);
            row.setText(ITEM_TEXTS[position]);
            return row;
        }
    }
}
