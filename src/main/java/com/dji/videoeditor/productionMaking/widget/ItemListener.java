/*
 * A callback that receives the index of the chosen segment.
 */
package com.dji.videoeditor.productionMaking.widget;

/** Hears a segment of the film being chosen. */
public interface ItemListener {
    void onItemSelected(int position);
}
