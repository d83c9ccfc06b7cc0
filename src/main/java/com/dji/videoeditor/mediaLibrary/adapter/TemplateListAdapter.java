/*
 * Lists MediaTemplates and frames the row at selectedIndex, which starts at 0. Each bind gives the
 * row a fresh RowListener for both its body and its play button. A click on the play button opens
 * TemplatePlayingActivity for that index with a for_result flag; any other click goes to the
 * select listener. The context must be an Activity, as the play path casts it to start an activity
 * for a result.
 */
package com.dji.videoeditor.mediaLibrary.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.productionMaking.widget.TemplateListViewItem;
import com.dji.videoeditor.templateplaying.TemplatePlayingActivity;

import dji.pilot.R;

import java.util.List;

/**
 * The templates to change to, the selected one framed. A tap on a row selects its template; its
 * play button previews the template, which can be taken from there (CHANGE_TEMPLATE_REQUEST).
 */
public class TemplateListAdapter extends BaseAdapter {
    public interface OnTemplateSelectListener {
        void onTemplateSelect(int index);
    }

    private final Context context;
    private final List<MediaTemplate> templates;
    private int selectedIndex;
    private OnTemplateSelectListener listener;

    public TemplateListAdapter(Context context, List<MediaTemplate> templates) {
        this.context = context;
        this.templates = templates;
    }

    /**
     * Does not redraw; the frame moves on the next bind.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public MediaTemplate getSelectedTemplate() {
        // Null when the index is negative or past the end, for example 5 in a list of 3.
        return selectedIndex >= 0 && selectedIndex < getCount() ? templates.get(selectedIndex) : null;
    }

    public void setOnTemplateSelectListener(OnTemplateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is. Only rows inflated from template_listview_item reach
        // here, so the cast holds.
        TemplateListViewItem item = (TemplateListViewItem) (view != null ? view
                : LayoutInflater.from(context).inflate(R.layout.template_listview_item, parent, false));
        item.initialize(templates.get(position));
        item.setSelected(position == selectedIndex);
        // A new listener on each bind ties the click to the current position of a recycled row.
        RowListener rowListener = new RowListener(position);
        item.setOnClickListener(rowListener);
        item.setOnPlayButtonClickListener(rowListener);
        return item;
    }

    private class RowListener implements View.OnClickListener {
        private final int position;

        RowListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Row and play button share one listener, so the clicked view's id tells them apart.
            if (v.getId() == R.id.template_listview_play) {
                Intent intent = new Intent(context, TemplatePlayingActivity.class);
                intent.putExtra("TEMPLATE_INDEX", position);
                intent.putExtra("for_result", "yes");
                ((Activity) context).startActivityForResult(intent, ResourceSelectionActivity.CHANGE_TEMPLATE_REQUEST);
            } else if (listener != null) {
                listener.onTemplateSelect(position);
            }
        }
    }
}
