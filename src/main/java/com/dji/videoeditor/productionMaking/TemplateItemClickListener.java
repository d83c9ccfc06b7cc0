/*
 * Handles a tap on a template in the making screen's list: the list is redrawn and the template's
 * name is put in the tips text view.
 */
package com.dji.videoeditor.productionMaking;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dji.videoeditor.model.MediaTemplate;

import dji.pilot.R;

/** A template tapped in the list becomes the film's: its name shows over the preview. */
class TemplateItemClickListener implements AdapterView.OnItemClickListener {
    private final ProductionMakingActivity activity;

    TemplateItemClickListener(ProductionMakingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        // The list's items must be MediaTemplate objects, or the cast fails.
        MediaTemplate template = (MediaTemplate) parent.getItemAtPosition(position);
        ((TextView) activity.findViewById(R.id.production_tem_type_tips)).setText(template.getName());
    }
}
