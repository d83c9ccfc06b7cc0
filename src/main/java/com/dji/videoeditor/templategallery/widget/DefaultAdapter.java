/*
 * A TemplateAdapter that never holds a null list.
 */
package com.dji.videoeditor.templategallery.widget;

import android.content.Context;

import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.templategallery.adapter.TemplateAdapter;

import java.util.ArrayList;
import java.util.List;

/** What CoverFlowView shows before it gets its adapter: the templates given, or none. */
class DefaultAdapter extends TemplateAdapter {
    DefaultAdapter(Context context, List<MediaTemplate> templates) {
        // A null list becomes a new empty one, so getCount returns 0 instead of failing.
        super(context, templates == null ? new ArrayList<MediaTemplate>() : templates);
    }
}
