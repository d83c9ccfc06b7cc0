/*
 * Adapts the template list to gallery covers. getView inflates a cover with its holder and one
 * shared click listener, then refreshes it for each position. onClick reads the position back from
 * the holder and passes it to the callback.
 */
package com.dji.videoeditor.templategallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dji.videoeditor.model.MediaTemplate;

import dji.pilot.R;

import java.util.List;

/** The covers of the templates; a tap on one goes to the callback with its position. */
public class TemplateAdapter extends BaseAdapter implements View.OnClickListener {

    public interface Callback {
        void onItemClick(int position);
    }

    private final Context context;
    private final List<MediaTemplate> templates;
    /**
     * May stay null, and taps are then ignored.
     */
    private Callback callback;

    public TemplateAdapter(Context context, List<MediaTemplate> templates) {
        this.context = context;
        // Kept as given, not copied, so changes to the list show after notifyDataSetChanged.
        this.templates = templates;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ve_gallery_item, parent, false);
            view.setTag(new TemplateViewHolder(view));
            // Set only when a view is inflated; recycled views keep this listener.
            view.setOnClickListener(this);
        }
        TemplateViewHolder holder = (TemplateViewHolder) view.getTag();
        MediaTemplate template = templates.get(position);
        // Updated on every bind, so a tap on a recycled view reports the template it now shows.
        holder.position = position;
        holder.thumbnail.setImageBitmap(template.getThumbnail());
        holder.name.setText(template.getName());
        // The duration divided by 1000, followed by the double-quote mark these screens use for
        // seconds.
        holder.duration.setText(template.getDuration() / 1000 + "\"");
        return view;
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            callback.onItemClick(((TemplateViewHolder) view.getTag()).position);
        }
    }
}
