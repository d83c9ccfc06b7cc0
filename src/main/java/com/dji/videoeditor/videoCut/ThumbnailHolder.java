/*
 * Keeps the image view of one thumbnail item of the scroller.
 */
package com.dji.videoeditor.videoCut;

import android.widget.ImageView;

/** The picture of a thumbnail item of the fine cut's scroller. */
class ThumbnailHolder {
    ImageView imageView;
}
