/*
 * Finds a cover's views once, when the cover is inflated, so binding a recycled cover needs no
 * lookups. TemplateAdapter rewrites position on every bind and reads it back on a tap.
 */
package com.dji.videoeditor.templategallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dji.pilot.R;

/** The views of one cover of the gallery and the template it shows. */
public class TemplateViewHolder {
    public int position;
    public View informationBar;
    public View maskView;
    /**
     * Package-private: only TemplateAdapter fills these.
     */
    final ImageView thumbnail;
    final TextView name;
    final TextView duration;

    TemplateViewHolder(View view) {
        informationBar = view.findViewById(R.id.ve_gallery_item_info);
        maskView = view.findViewById(R.id.ve_gallery_item_mask);
        thumbnail = (ImageView) view.findViewById(R.id.ve_gallery_item_thumbnail);
        name = (TextView) view.findViewById(R.id.ve_gallery_item_name);
        duration = (TextView) view.findViewById(R.id.ve_gallery_item_duration);
    }
}
