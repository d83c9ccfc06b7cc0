/*
 * Pools strip cells for reuse. obtain takes the last spare cell or makes a new one with the set
 * minimum height, bind records which index a cell shows, and recycle detaches a cell and returns
 * it to the spare list.
 */
package com.dji.videoeditor.videoCut;

import android.app.Activity;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** The cell pool of an HScrollView; cells are made for the activity, height high. */
public class ActivityCellPool implements CellPool {
    private final Activity activity;
    private final int height;
    private final SparseArray<ItemCellLayout> bound = new SparseArray<ItemCellLayout>();
    private final List<ItemCellLayout> spare = new ArrayList<ItemCellLayout>();

    public ActivityCellPool(HScrollView view, Activity activity, int height) {
        this.activity = activity;
        this.height = height;
    }

    @Override
    public ItemCellLayout obtain() {
        if (!spare.isEmpty()) {
            return spare.remove(spare.size() - 1);
        }
        ItemCellLayout cell = new ItemCellLayout(activity);
        cell.setMinimumHeight(height);
        return cell;
    }

    @Override
    public void bind(int index, ItemCellLayout cell) {
        // A cell moving to a new index first loses its old binding, so the map never holds the
        // same cell twice. Binding replaces any cell already at that index.
        int old = bound.indexOfValue(cell);
        if (old >= 0) {
            bound.removeAt(old);
        }
        bound.put(index, cell);
    }

    @Override
    public boolean isBound(int index) {
        return bound.get(index) != null;
    }

    @Override
    public ItemCellLayout getCell(int index) {
        return bound.get(index);
    }

    @Override
    public void recycle(int index, ViewGroup container, ItemCellLayout cell) {
        container.removeView(cell);
        // The binding is dropped only if index still maps to this cell, so a different cell bound
        // there stays bound.
        if (bound.get(index) == cell) {
            bound.remove(index);
        }
        // The tag is cleared so the spare cell does not carry it into its next use.
        cell.cellTag = null;
        spare.add(cell);
    }
}
