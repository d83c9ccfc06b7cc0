/*
 * Fills the template gallery once the repository's list is there, then keeps the screen in step
 * with the middle cover. showTemplates builds the adapter and listener once, resets the page dots,
 * rebuilds the fades and selects the first template. On each later middle change it uses a
 * prebuilt fade for a one-step move and a plain picture otherwise. select records the position
 * that the next change is compared with. All the state lives in the activity's fields.
 */
package com.dji.videoeditor.templategallery;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.templategallery.adapter.TemplateAdapter;
import com.dji.videoeditor.templategallery.widget.OnItemInMiddleChangedListener;
import com.dji.videoeditor.templategallery.widget.ScrollDirection;

import dji.pilot.R;

/**
 * Shows the loaded templates in the gallery, from the first one, and follows the middle cover:
 * its dot, its name and its picture behind the covers (faded in from the previous one).
 */
class GalleryHandler extends Handler implements OnItemInMiddleChangedListener {
    private static final int FADE_MS = 300;
    private final TemplateGalleryActivity activity;

    GalleryHandler(TemplateGalleryActivity activity) {
        // The main looper makes handled messages run on the thread where views may be touched.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        showTemplates();
    }

    void showTemplates() {
        TemplateGalleryActivity a = activity;
        // Templates not loaded yet: nothing changes, and the final stop call is skipped too.
        if (TemplateRepository.templates == null) {
            return;
        }
        // The adapter is created once and later calls only refresh it, so the first handler to get
        // here stays the middle-change listener.
        if (a.adapter == null) {
            a.adapter = new TemplateAdapter(a, TemplateRepository.templates);
            a.coverFlowView.setAdapter(a.adapter);
            a.coverFlowView.setOnItemInMiddleChangedListener(this);
        }
        a.adapter.notifyDataSetChanged();
        a.pageCount = a.adapter.getCount();
        a.indicatorView.setSize(a.pageCount);
        a.indicatorView.setActiveResource(R.drawable.ve_indicator_active);
        a.indicatorView.setInactiveResource(R.drawable.ve_indicator_inactive);
        a.indicatorView.setLeftPadding(a.coverFlowView.getCoverFlowPaddingLeft());
        a.indicatorView.init();
        a.buildTransitions();
        if (a.pageCount > 0) {
            a.homeLayout.setBackground(new BitmapDrawable(a.getResources(), ((MediaTemplate) a.adapter.getItem(0)).getThumbnail()));
            select(0);
        }
        a.helper.stop();
    }

    @Override
    public void onItemInMiddleChanged(int position, ScrollDirection direction) {
        TemplateGalleryActivity a = activity;
        // total is the last valid index, e.g. 4 for five templates.
        int total = a.adapter.getCount() - 1;
        if (position < 0 || position > total) {
            return;
        }
        TransitionDrawable fade = null;
        // A step forward from lastIndex uses the fade stored at lastIndex, and a step back uses
        // the one at total + position. With five templates, going from 3 to 2 reads index 6. Any
        // other jump gets no fade.
        if (direction == ScrollDirection.TO_LEFT && position == a.lastIndex + 1) {
            fade = a.transitionDrawables.get(a.lastIndex);
        } else if (direction == ScrollDirection.TO_RIGHT && position == a.lastIndex - 1) {
            fade = a.transitionDrawables.get(total + position);
        }
        if (fade != null) {
            a.homeLayout.setBackground(fade);
            fade.startTransition(FADE_MS);
        } else {
            a.homeLayout.setBackground(new BitmapDrawable(a.getResources(), ((MediaTemplate) a.adapter.getItem(position)).getThumbnail()));
        }
        select(position);
    }

    private void select(int position) {
        TemplateGalleryActivity a = activity;
        a.selectedIndex = position;
        a.lastIndex = position;
        a.indicatorView.setActiveIndex(position);
        a.templateText.setText(((MediaTemplate) a.adapter.getItem(position)).getName());
    }
}
