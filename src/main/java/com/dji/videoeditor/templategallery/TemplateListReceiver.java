/*
 * On each broadcast it fills the gallery again directly through a fresh GalleryHandler. Once the
 * adapter exists, that new handler does not become the middle-change listener.
 */
package com.dji.videoeditor.templategallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A template was added (DJILoaderService): the gallery shows the list again. */
class TemplateListReceiver extends BroadcastReceiver {
    private final TemplateGalleryActivity activity;

    TemplateListReceiver(TemplateGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new GalleryHandler(activity).showTemplates();
    }
}
