/*
 * Pairs a cover view with its template index. Both are mutable, so a slot can be reused for
 * another view or template.
 */
package com.dji.videoeditor.templategallery.widget;

import android.view.View;

/** The cover view a slot of CoverFlowView holds and the index of the template it shows. */
class ItemTag {
    View view;
    int index;

    ItemTag(View view, int index) {
        this.view = view;
        this.index = index;
    }

    View getView() {
        return view;
    }

    void setView(View view) {
        this.view = view;
    }

    void setIndex(int index) {
        this.index = index;
    }
}
