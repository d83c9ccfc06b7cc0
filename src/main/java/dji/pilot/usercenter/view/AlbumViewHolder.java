/*
 * Holds the views of one grid cell. makeGrid fills them in once, so that rebinding the cell needs
 * no further lookups.
 */
package dji.pilot.usercenter.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import dji.pilot.usercenter.widget.DJIShareProgressBar;

/** The views of one cell of the album grid. */
class AlbumViewHolder {
    /**
     * This is the cell's root view. Its tag holds the MediaItem the cell currently shows.
     */
    View cell;
    ImageView thumbImage;
    View videoMark;
    TextView durationText;
    View selectMark;
    ProgressBar transcodeBar;
    DJIShareProgressBar progressBar;
}
