/*
 * List adapter over the templates, which it reads once from TemplateRepository when it is built.
 * Each row is a TemplateListViewItem filled with its template. A row is marked selected when the
 * checked-positions array handed in through setCheckedPositions says so. The adapter keeps a
 * reference to that array rather than a copy, so rows follow the owning list's checks on every
 * bind.
 */
package com.dji.videoeditor.productionMaking.widget;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;

import dji.pilot.R;

import java.util.List;

/** The templates, the checked one (of the list's checked positions) framed. */
public class TemplateAdapter extends android.widget.BaseAdapter {
    protected final Activity activity;
    private final List<MediaTemplate> templates;
    /**
     * Null until setCheckedPositions is called; while it is null, every row shows as unselected.
     */
    private SparseBooleanArray checkedPositions;

    public TemplateAdapter(Activity activity) {
        this.activity = activity;
        this.templates = TemplateRepository.getTemplates(activity);
    }

    public void setCheckedPositions(SparseBooleanArray checkedPositions) {
        this.checkedPositions = checkedPositions;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is reused as it is. The cast requires the inflated layout's root to be a
        // TemplateListViewItem.
        TemplateListViewItem item = (TemplateListViewItem) (view != null ? view
                : activity.getLayoutInflater().inflate(R.layout.template_listview_item, parent, false));
        item.initialize(templates.get(position));
        // Set on every bind, so a recycled row never keeps the frame of the row it showed before.
        item.setSelected(checkedPositions != null && checkedPositions.get(position));
        return item;
    }
}
