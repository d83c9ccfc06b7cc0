/*
 * Extends the shared template list adapter for the making screen. Every bound row gets this
 * adapter as its play-button listener, and a press on any row's play button hides the template
 * list through the screen, whatever the row.
 */
package com.dji.videoeditor.productionMaking;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dji.videoeditor.productionMaking.widget.TemplateAdapter;
import com.dji.videoeditor.productionMaking.widget.TemplateListViewItem;

/** The screen's template list; a row's play button goes back to the preview. */
class ProductionTemplateAdapter extends TemplateAdapter implements View.OnClickListener {
    private final ProductionMakingActivity screen;

    ProductionTemplateAdapter(ProductionMakingActivity screen, Activity activity) {
        super(activity);
        this.screen = screen;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The cast assumes the base adapter always returns a TemplateListViewItem.
        TemplateListViewItem item = (TemplateListViewItem) super.getView(position, view, parent);
        // Set again on each bind, so recycled rows keep the listener.
        item.setOnPlayButtonClickListener(this);
        return item;
    }

    @Override
    public void onClick(View v) {
        screen.hideTemplateList();
    }
}
