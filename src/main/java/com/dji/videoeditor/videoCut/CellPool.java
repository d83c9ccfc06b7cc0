/*
 * Contract for tracking strip cells: a cell is obtained, bound to an index while it is shown,
 * looked up by that index, and recycled when it leaves its container.
 */
package com.dji.videoeditor.videoCut;

import android.view.ViewGroup;

/** The cells of a strip: the ones bound to an index and the spare ones to use again. */
public interface CellPool {
    /** A spare cell, or a new one. */
    ItemCellLayout obtain();

    void bind(int index, ItemCellLayout cell);

    boolean isBound(int index);

    /** The cell bound to index, null when none. */
    ItemCellLayout getCell(int index);

    /** Takes the cell off the container and keeps it spare. */
    void recycle(int index, ViewGroup container, ItemCellLayout cell);
}
