/*
 * Gets the 0-based segment index, whether or not the tap selected it.
 */
package com.dji.videoeditor.mediaLibrary.widget.view.scrollview;

/** Hears a tap on a segment of the strip. */
public interface ItemClickCallback {
    void onItemClick(int index);
}
