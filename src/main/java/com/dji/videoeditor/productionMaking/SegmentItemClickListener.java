/*
 * Forwards a tap in the segment grid to a new ProductionItemListener, so the grid and the strip
 * share one selection path. The listener holds no state, so a fresh one per tap is enough.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.widget.AdapterView;

/** A segment tapped in the grid is chosen (and shown on the strip). */
class SegmentItemClickListener implements AdapterView.OnItemClickListener {
    private final ProductionMakingActivity activity;

    SegmentItemClickListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new ProductionItemListener(activity).onItemSelected(position);
    }
}
