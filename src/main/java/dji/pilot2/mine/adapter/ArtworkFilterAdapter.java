/*
 * Spinner adapter whose choices come from a string array read from resources once, in the
 * constructor. The order of that array decides which position means which list.
 */
package dji.pilot2.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dji.pilot.R;

/** The artwork filter's choices: position 0 the user's artworks, 1 the favorites. */
public class ArtworkFilterAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] filters;

    public ArtworkFilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        filters = context.getResources().getStringArray(R.array.v2_mine_profile_artwork_filter);
    }

    @Override
    public int getCount() {
        return filters.length;
    }

    @Override
    public String getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same layout serves the closed spinner and its dropdown, since getDropDownView is not
        // overridden and BaseAdapter's version calls getView.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.v2_profile_artwork_spinner_layout, parent, false));
        view.setText(filters[position]);
        return view;
    }
}
