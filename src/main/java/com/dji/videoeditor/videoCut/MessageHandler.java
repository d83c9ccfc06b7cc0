/*
 * Binds to the main looper whatever thread creates it, so work posted to it always runs on the UI
 * thread.
 */
package com.dji.videoeditor.videoCut;

import android.os.Handler;
import android.os.Looper;

/** Runs the strip's tasks on the main thread. */
class MessageHandler extends Handler {
    MessageHandler(MakingThumbnailHorizontalScrollView view) {
        super(Looper.getMainLooper());
    }
}
