/*
 * Routes grid taps in my works: in select mode it toggles the tapped position in the activity's
 * selection and redraws the grid, otherwise it opens the player for that position.
 */
package com.dji.videoeditor.production;

import android.view.View;
import android.widget.AdapterView;

/** A tap plays the film, or in select mode selects or unselects it. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final MyProductionActivity activity;

    ItemClickListener(MyProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.selectionMode) {
            // selectedPositions stores each selected position as both key and value. indexOfKey is
            // negative when the position is absent, so a second tap on the same film unselects it.
            if (activity.selectedPositions.indexOfKey(position) >= 0) {
                activity.selectedPositions.delete(position);
            } else {
                activity.selectedPositions.put(position, position);
            }
            // Redrawing makes the adapter recompute every selected mark, because the mark is set
            // in getView.
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.openPlayer(position);
        }
    }
}
