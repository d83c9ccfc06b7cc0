/*
 * Shows the album as an expandable list in which every day group has a single child, a
 * LinearLayout of rows of up to four cells. getChildView reuses a recycled grid only if its number
 * of cells matches the group's item count, and otherwise builds a new one. It then makes the grid
 * belong to this group alone and binds each cell to the item at the same index. The adapter keeps
 * no data of its own: it reads groups, the image loaders, the selection and the click listener
 * from DJIAlbumLocalView at each call.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.mode.MediaItem;
import dji.pilot.usercenter.utils.MediaTypeChecker;
import dji.pilot.usercenter.video.PhotoGroup;
import dji.pilot.usercenter.widget.DJIShareProgressBar;

/**
 * The album of DJIAlbumLocalView: one group per day, its title, and one child holding the grid
 * of all its files (4 columns). The grid is the group's contentView and its tag the cells' holders,
 * indexed like the group's items.
 */
class AlbumAdapter extends BaseExpandableListAdapter {
    /** Columns of the grid, as DJIAlbumLocalView counts them. */
    private static final int COLUMNS = 4;
    /**
     * This is the owning view. It supplies groups, loaders, display options, selectedItems,
     * formatDuration and itemClickListener.
     */
    private final DJIAlbumLocalView view;
    private final LayoutInflater inflater;
    /**
     * These are the cell size in pixels. Every cell uses them, and so does the video thumbnail
     * request.
     */
    private final int itemHeight;
    private final int itemWidth;

    AlbumAdapter(DJIAlbumLocalView view, Context context, int itemHeight, int itemWidth) {
        this.view = view;
        this.inflater = LayoutInflater.from(context);
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getGroupCount() {
        // A null group list counts as empty, but the other methods read view.groups without a null
        // check.
        return view.groups == null ? 0 : view.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // There is always exactly one child per group, and that child is the whole grid.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return view.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's item list itself, not a single item.
        return view.groups.get(groupPosition).items;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.usercenter_album_group, parent, false));
        PhotoGroup group = view.groups.get(groupPosition);
        // For example, a group titled A with 5 items shows "A  (5)".
        title.setText(group.title + "  (" + group.items.size() + ")");
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PhotoGroup group = view.groups.get(groupPosition);
        LinearLayout grid = (LinearLayout) convertView;
        // A recycled grid is reused only when its holder array has exactly as many cells as this
        // group has items. Otherwise a fresh grid is built, so holders and items always pair up
        // index by index.
        if (grid == null || ((AlbumViewHolder[]) grid.getTag()).length != group.items.size()) {
            grid = makeGrid(group.items.size(), parent);
        }
        // A recycled grid leaves the group it showed before.
        for (PhotoGroup other : view.groups) {
            if (other.contentView == grid) {
                other.contentView = null;
            }
        }
        // This assignment must come after the loop above. That way, at most one group ever points
        // to a given grid, and a grid reused for its own group keeps its link.
        group.contentView = grid;
        AlbumViewHolder[] holders = (AlbumViewHolder[]) grid.getTag();
        for (int i = 0; i < holders.length; i++) {
            // The binding relies on holders.length equalling group.items.size(), which the check
            // above guarantees.
            bind(holders[i], group.items.get(i));
        }
        return grid;
    }

    private LinearLayout makeGrid(int count, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        // Each cell gets this margin on its top and left sides only.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.fpv_top_min_margin);
        AlbumViewHolder[] holders = new AlbumViewHolder[count];
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every fourth cell. For example, 6 items give a first row holding
            // cells 0 to 3 and a second row holding cells 4 and 5.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View cell = inflater.inflate(R.layout.usercenter_album_item, row, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.setMargins(margin, margin, 0, 0);
            row.addView(cell, params);
            AlbumViewHolder holder = new AlbumViewHolder();
            holder.cell = cell;
            holder.thumbImage = (ImageView) cell.findViewById(R.id.usercenter_album_item_img);
            holder.videoMark = cell.findViewById(R.id.usercenter_album_item_video_img);
            holder.durationText = (TextView) cell.findViewById(R.id.usercenter_album_item_duration_tv);
            holder.selectMark = cell.findViewById(R.id.usercenter_album_item_select_img);
            holder.transcodeBar = (ProgressBar) cell.findViewById(R.id.usercenter_album_item_transcode_pgb);
            holder.progressBar = (DJIShareProgressBar) cell.findViewById(R.id.usercenter_album_item_share_pgb);
            // All cells share one click listener. bind puts the cell's MediaItem in its tag so the
            // listener can find which item was tapped.
            cell.setOnClickListener(view.itemClickListener);
            holders[i] = holder;
        }
        // The holder array is stored as the grid's tag so that getChildView can check its length
        // and rebind it after recycling.
        grid.setTag(holders);
        return grid;
    }

    private void bind(AlbumViewHolder holder, MediaItem item) {
        // The tag is reset on every bind, so a recycled cell never reports the item it showed
        // before.
        holder.cell.setTag(item);
        if (MediaTypeChecker.isVideo(item.mediaType)) {
            // The thumbnail source is chosen from the media type. Videos go through
            // thumbnailLoader at the cell size, and everything else is loaded by imageLoader from
            // the local file path.
            view.thumbnailLoader.loadThumbnail(holder.thumbImage, item.path, itemHeight, itemWidth);
        } else {
            view.imageLoader.displayImage("file://" + item.path, holder.thumbImage, view.displayOptions);
        }
        // The video mark follows item.isVideo, not the media type check used above for the
        // thumbnail.
        holder.videoMark.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);
        // A duration of zero or less hides the duration label.
        if (item.duration > 0) {
            holder.durationText.setText(view.formatDuration(item.duration));
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            holder.durationText.setVisibility(View.GONE);
        }
        // Selection is looked up by the item's hashCode, so the mark depends on selectedItems
        // being keyed the same way.
        holder.selectMark.setVisibility(view.selectedItems.indexOfKey(item.hashCode()) >= 0 ? View.VISIBLE : View.GONE);
        holder.transcodeBar.setVisibility(item.transcoding ? View.VISIBLE : View.GONE);
        // The progress is set even when the bar is hidden, so it is already current when
        // transcoding shows the bar.
        holder.transcodeBar.setProgress(item.progress);
    }
}
