/*
 * Marks the chosen position as the single selection on the making screen's segment strip and
 * scrolls the strip to it. The selection is what EditTask later reads.
 */
package com.dji.videoeditor.productionMaking;

import com.dji.videoeditor.productionMaking.widget.ItemListener;

/** A chosen segment is shown at the start of the segment strip. */
class ProductionItemListener implements ItemListener {
    private final ProductionMakingActivity activity;

    ProductionItemListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.segmentsView.setItemSingleSelectedIndex(position);
        // The selection is set first, so the strip is scrolled with the new selection already in
        // place.
        activity.segmentsView.scrollTo(position);
    }
}
