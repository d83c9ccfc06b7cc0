package dji.pilot.usercenter.video;

import android.view.View;

import dji.pilot.usercenter.mode.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** The album's files of one day; contentView is the grid that shows them (tag: AlbumViewHolder[]). */
public class PhotoGroup {
    /**
     * The title is shown in the group header, followed by the number of items.
     */
    public final String title;
    public final List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * This field points to the grid view currently showing the group, and is null when no grid
     * shows it. AlbumAdapter sets it and clears it as grids are recycled.
     */
    public View contentView;

    public PhotoGroup(String title) {
        this.title = title;
    }
}
