/*
 * The constructor picks the mode: a non-null thumbnail strip means the pause path, and otherwise
 * the strip and cell index drive the drag path. CellTouchListener posts it with the long-press
 * delay and removes it if the finger lifts first.
 */
package com.dji.videoeditor.videoCut;

import com.dji.videoeditor.productionMaking.widget.SegmentAdapter;

/**
 * Runs when a finger holds on a strip. On the cutting screen's thumbnails it stops the video, so
 * the strip can be moved to a time; on a cell of the segment strip it picks that cell up to be
 * dragged (DragState), drawn lifted until it is dropped.
 */
class LongPressHandler implements Runnable {
    private final MakingThumbnailHorizontalScrollView thumbnails;
    private final HScrollView strip;
    private final int cellIndex;

    LongPressHandler(MakingThumbnailHorizontalScrollView thumbnails) {
        this.thumbnails = thumbnails;
        this.strip = null;
        this.cellIndex = -1;
    }

    LongPressHandler(HScrollView owner, int cellIndex, HScrollView strip) {
        this.thumbnails = null;
        this.strip = strip;
        this.cellIndex = cellIndex;
    }

    @Override
    public void run() {
        if (thumbnails != null) {
            SegmentsMakingActivity activity = (SegmentsMakingActivity) thumbnails.context;
            // Pauses only when a player exists and a preview is playing, so a long press on a
            // paused video does nothing.
            if (activity.mMediaPlayer != null && activity.isPreviewPlaying()) {
                activity.pauseVideo();
            }
            return;
        }
        DragState.dragIndex = cellIndex;
        DragState.longPressMode = true;
        // The cell may no longer be bound by now. A null cell is skipped, but DragState is still
        // set.
        ItemCellLayout cell = strip.cellPool.getCell(cellIndex);
        SegmentAdapter adapter = strip.adapter;
        if (cell != null && adapter != null) {
            adapter.onCellBound(cell, cellIndex, true);
        }
    }
}
