/*
 * Called when the templates finish loading. It only sends the activity's prepared load message, so
 * the gallery is filled on the thread of that message's handler.
 */
package com.dji.videoeditor.templategallery;

import com.dji.videoeditor.utils.core.TemplateLoadListener;

/** The templates are loaded: the gallery's load message shows them. */
class GalleryLoadListener implements TemplateLoadListener {
    private final TemplateGalleryActivity activity;

    GalleryLoadListener(TemplateGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTemplatesLoaded() {
        activity.loadMessage.sendToTarget();
    }
}
