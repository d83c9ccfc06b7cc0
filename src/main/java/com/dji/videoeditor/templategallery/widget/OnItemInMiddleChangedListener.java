/*
 * Callback for a new middle cover, with its position and the direction of travel.
 */
package com.dji.videoeditor.templategallery.widget;

/** Hears which cover is in the middle of CoverFlowView once another one gets there. */
public interface OnItemInMiddleChangedListener {
    void onItemInMiddleChanged(int position, ScrollDirection direction);
}
