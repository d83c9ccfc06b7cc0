/*
 * Adds no behaviour of its own: the inherited run seeks to the time at the captured offset.
 */
package com.dji.videoeditor.videoCut;

/** The finger moves the strip: the video goes to the time under the cut line. */
class ScrollStartTask extends ScrollUpdateTask {
    ScrollStartTask(MakingThumbnailHorizontalScrollView view, int scrollX) {
        super(view, scrollX);
    }
}
