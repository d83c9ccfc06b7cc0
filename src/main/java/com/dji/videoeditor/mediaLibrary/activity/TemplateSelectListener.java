/*
 * Forwards a row tap in the template list to the selection screen, which changes its template
 * index to the tapped row, with false as the second argument.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import com.dji.videoeditor.mediaLibrary.adapter.TemplateListAdapter;

/** A template picked in the list becomes the film's template. */
class TemplateSelectListener implements TemplateListAdapter.OnTemplateSelectListener {
    private final ResourceSelectionActivity activity;

    TemplateSelectListener(ResourceSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTemplateSelect(int index) {
        activity.changeTemplateIndex(index, false);
    }
}
