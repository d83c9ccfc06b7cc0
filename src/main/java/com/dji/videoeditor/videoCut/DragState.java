/*
 * Static drag flags shared by the strip's touch listener and long-press handler; they are reset
 * when the finger lifts.
 */
package com.dji.videoeditor.videoCut;

/** The cell of the segment strip held by a long press (-1: none) and whether one is held. */
public class DragState {
    public static int dragIndex = -1;
    public static boolean longPressMode = false;
}
