/*
 * Feeds a grid of MediaItems. Position 0 always uses firstItemLayout and sends its tap to the
 * first-view listener; the other positions show a thumbnail and segment numbers and send taps,
 * long presses and fills to their own listeners. The list entry at index 0 is never shown or
 * searched. Segment numbers live in a SparseArray keyed by grid position, so any change to the
 * list clears them.
 */
package com.dji.videoeditor.mediaLibrary.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dji.videoeditor.media.MediaItem;

import dji.pilot.R;

import java.util.List;

/**
 * Grid of media items. Position 0 is the first view (its own layout, no item); every other cell
 * shows the item's first frame and the numbers of the segments it fills.
 */
public class MediaGridAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnFirstViewClickListener {
        void onFirstViewClick();
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private final Context context;
    private List<MediaItem> items;
    /**
     * Maps a grid position to the 0-based segments its item fills; a position with no entry, or a
     * null list, shows no number.
     */
    private final SparseArray<List<Integer>> selections = new SparseArray<List<Integer>>();
    /**
     * Both layouts must be set before the grid first asks for a view.
     */
    private int itemLayout;
    private int firstItemLayout;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;
    private OnFirstViewClickListener firstViewListener;
    private OnItemSelectListener selectListener;

    public MediaGridAdapter(Context context, List<MediaItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<MediaItem> items) {
        this.items = items;
        // The old selections belong to the old positions, so they go too.
        selections.clear();
        notifyDataSetChanged();
    }

    public void setItemLayout(int layout) {
        itemLayout = layout;
    }

    public void setFirstItemLayout(int layout) {
        firstItemLayout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnFirstViewClickListener(OnFirstViewClickListener listener) {
        firstViewListener = listener;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        selectListener = listener;
    }

    /**
     * The segments (0-based) the item at position fills, null for none. A filling change is told
     * to the select listener.
     */
    public void updateSelection(int position, List<Integer> segments, boolean isFill) {
        selections.put(position, segments);
        notifyDataSetChanged();
        // Only fills reach the listener; taking a video out of a segment just redraws.
        if (isFill && selectListener != null) {
            selectListener.onItemSelect(position);
        }
    }

    public void removeItem(int position) {
        // Position 0, the first view, and positions past the end are ignored.
        if (position > 0 && position < getCount()) {
            items.remove(position);
            // Every position after the removed one moves down by one, so all stored segment
            // numbers are dropped rather than shifted.
            selections.clear();
            notifyDataSetChanged();
        }
    }

    /** The position of the item with this path, -1 when none. */
    public int getItemIndex(String path) {
        // Starts at 1 to skip the first view's slot. Paths are compared with equals, so the first
        // match wins.
        for (int i = 1; i < getCount(); i++) {
            if (items.get(i) != null && items.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the grid from handing a first-view layout to an item position, or
        // the other way round, when it recycles views.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CellListener listener;
        if (view == null) {
            // The layout is chosen only on inflation; a recycled view already matches its type
            // through getItemViewType.
            view = LayoutInflater.from(context).inflate(position == 0 ? firstItemLayout : itemLayout, parent, false);
            listener = new CellListener();
            view.setOnClickListener(listener);
            view.setOnLongClickListener(listener);
            // One listener per cell view rides in its tag, so a recycled view keeps its listener
            // and only the position changes.
            view.setTag(listener);
        } else {
            listener = (CellListener) view.getTag();
        }
        // Set on every bind, because a recycled view may have shown another position before.
        listener.position = position;
        if (position > 0) {
            ((ImageView) view.findViewById(R.id.resource_item_thumbnail)).setImageBitmap(items.get(position).getThumbnail());
            List<Integer> segments = selections.get(position);
            StringBuilder numbers = new StringBuilder();
            for (int i = 0; segments != null && i < segments.size(); i++) {
                // Segments are stored from 0 but shown from 1: a list [0, 2] reads "1,3".
                numbers.append(i == 0 ? "" : ",").append(segments.get(i) + 1);
            }
            TextView number = (TextView) view.findViewById(R.id.resource_item_number);
            number.setText(numbers);
            number.setVisibility(numbers.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        return view;
    }

    /** Taps on a cell: the first view, or an item (long: its preview). */
    private class CellListener implements View.OnClickListener, View.OnLongClickListener {
        int position;

        @Override
        public void onClick(View v) {
            if (position == 0) {
                if (firstViewListener != null) {
                    firstViewListener.onFirstViewClick();
                }
            } else if (clickListener != null) {
                clickListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (position > 0 && longClickListener != null) {
                longClickListener.onItemLongClick(position);
                // Returning true consumes the long press, so no click follows. For the first view
                // it returns false and lets the press fall through.
                return true;
            }
            return false;
        }
    }
}
