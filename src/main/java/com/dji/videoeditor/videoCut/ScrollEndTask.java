/*
 * Inherits run from ScrollUpdateTask unchanged, so it seeks the video to the time at its scrollX.
 */
package com.dji.videoeditor.videoCut;

/** The finger left the strip: the video goes to the time under the cut line. */
class ScrollEndTask extends ScrollUpdateTask {
    ScrollEndTask(MakingThumbnailHorizontalScrollView view, int scrollX) {
        super(view, scrollX);
    }
}
