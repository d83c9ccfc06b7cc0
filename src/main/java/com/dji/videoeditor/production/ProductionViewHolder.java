/*
 * Holds the two per-film views the grid adapter looks up through the item view's tag.
 */
package com.dji.videoeditor.production;

import android.view.View;

import com.dji.videoeditor.share.ShareProgressBar;

/** The views of one film in the grid: its picture with the share overlays, and the selected mark. */
class ProductionViewHolder {
    ShareProgressBar itemView;
    View selectedView;
}
