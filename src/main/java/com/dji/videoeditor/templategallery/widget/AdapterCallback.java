/*
 * Turns a tap on a cover into either the preview screen or a scroll, using CoverFlowView's fields.
 */
package com.dji.videoeditor.templategallery.widget;

import android.content.Intent;

import com.dji.videoeditor.templateplaying.TemplatePlayingActivity;
import com.dji.videoeditor.templategallery.adapter.TemplateAdapter;

/** A tap on the middle cover opens the template's preview; on another cover it brings it there. */
class AdapterCallback implements TemplateAdapter.Callback {
    private final CoverFlowView view;

    AdapterCallback(CoverFlowView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position) {
        if (position == view.currentPosition) {
            Intent intent = new Intent(view.context, TemplatePlayingActivity.class);
            intent.putExtra("TEMPLATE_INDEX", position);
            view.context.startActivity(intent);
        } else {
            // The target scroll is position * itemMaxWidth. For example, with itemMaxWidth 300 and
            // scrollX 600, a tap on cover 4 scrolls by 600.
            view.animateScroll(position * view.itemMaxWidth - view.getScrollX(), 0, view.snapDuration);
        }
    }
}
