/*
 * As a data-set observer, it reruns CoverFlowView's initial layout on every change notice.
 */
package com.dji.videoeditor.templategallery.widget;

import android.database.DataSetObserver;

/** Lays the covers out again, from the first one, when the templates change. */
class CoverFlowDataObserver extends DataSetObserver {
    private final CoverFlowView view;

    CoverFlowDataObserver(CoverFlowView view) {
        this.view = view;
    }

    @Override
    public void onChanged() {
        view.initialLayout();
    }
}
