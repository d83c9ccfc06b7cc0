/*
 * Only names the HandlerThread; as with any HandlerThread, its looper runs once start() is called.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import android.os.HandlerThread;

/** The thread the preview's seeks run on, away from the screen's thread. */
class PreviewSeekThread extends HandlerThread {
    PreviewSeekThread(String name) {
        super(name);
    }
}
