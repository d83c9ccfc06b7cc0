/*
 * Drives TemplateGalleryActivity, the cover-flow gallery of templates. Each test clears the static
 * TemplateRepository.templates so the gallery loads them again, and loaded() waits for the adapter
 * and idles the main looper. The tests check that start-up removes empty works and export-cache
 * files, and that scrolling moves selectedIndex, the name and the indicator. They also check that
 * taps start preview, create and my-films screens with the chosen index, that a broadcast reloads
 * the list, and that a released drag snaps without the scroller.
 */
package com.dji.videoeditor.templategallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dji.videoeditor.Films;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.templategallery.adapter.TemplateViewHolder;
import com.dji.videoeditor.utils.PathUtils;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class TemplateGalleryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTemplates() {
        // The list is static and would otherwise carry one test's templates, including added ones,
        // into the next.
        TemplateRepository.templates = null;
    }

    /** Leftovers go, the shipped templates show; the dot and name follow the middle cover. */
    @Test
    public void listsTemplatesAndFollowsTheMiddleCover() throws Exception {
        File works = new File(PathUtils.getVideoPath(app));
        // A film with content survives start-up, while the empty broken.mp4 beside it and the
        // empty file in the export cache are removed.
        Films.film("film.mp4", System.currentTimeMillis());
        new FileOutputStream(new File(works, "broken.mp4")).close();
        new FileOutputStream(new File(PathUtils.getExportCachePath(app), "part.tmp")).close();

        TemplateGalleryActivity activity = loaded();

        assertTrue(new File(works, "film.mp4").exists());
        assertFalse(new File(works, "broken.mp4").exists());
        assertEquals(0, new File(PathUtils.getExportCachePath(app)).list().length);
        // Three templates ship, so there are three indicator dots, and the first one's name shows
        // before any scroll.
        assertEquals(3, activity.indicatorView.getChildCount());
        assertEquals("Sunrise", activity.templateText.getText().toString());

        // An offset of getCoverFlowPaddingLeft() * 8 moves one cover along, to index 1; the next
        // test uses twice that to reach index 2.
        activity.coverFlowView.scrollTo(activity.coverFlowView.getCoverFlowPaddingLeft() * 8, 0);

        assertEquals(1, activity.selectedIndex);
        assertEquals("Coast", activity.templateText.getText().toString());
        // The cover is found by its holder's position, not its child order, since covers can sit
        // in any slot.
        cover(activity, 1).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dji.videoeditor.templateplaying.TemplatePlayingActivity", preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("TEMPLATE_INDEX", -1));
        activity.findViewById(R.id.ve_top_createfilm_ly).performClick();
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dji.videoeditor.mediaLibrary.activity.ResourceSelectionActivity", create.getComponent().getClassName());
        assertEquals(1, create.getIntExtra("TEMPLATE_INDEX", -1));
        activity.findViewById(R.id.ve_top_myfilms_ly).performClick();
        assertEquals("com.dji.videoeditor.production.MyProductionActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.ve_top_back_img).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A template added while the gallery shows is listed once the change is broadcast. */
    @Test
    public void showsATemplateAddedLater() throws Exception {
        TemplateGalleryActivity activity = loaded();
        InputStream cfg = new ByteArrayInputStream("id=3\ntemplateName=Harbour\nrange=3000\n".getBytes());
        // Inserted directly at index 2 of the static list; the gallery only notices after the
        // broadcast.
        TemplateRepository.templates.add(2, new MediaTemplate(app, cfg, 100, 100, 100, 100));

        // The action string must match the one the gallery listens for.
        app.sendBroadcast(new Intent("dji.pilot.publics.objects.BOARDCAST_TEMPLATE_LIST_CHANGE"));
        ShadowLooper.idleMainLooper();

        assertEquals(4, activity.indicatorView.getChildCount());
        activity.coverFlowView.scrollTo(activity.coverFlowView.getCoverFlowPaddingLeft() * 8 * 2, 0);
        assertEquals("Harbour", activity.templateText.getText().toString());
        assertEquals(View.VISIBLE, cover(activity, 2).getVisibility());
    }

    /** Where the platform keeps its scroller to itself, the release of a drag still snaps to the next cover. */
    @Test
    public void snapsWithoutThePlatformScroller() throws Exception {
        TemplateGalleryActivity activity = loaded();
        // With the private scroller field set to null, the snap must come from the view's own
        // fallback.
        org.robolectric.util.ReflectionHelpers.setField(activity.coverFlowView, "scroller", null);
        int width = org.robolectric.util.ReflectionHelpers.getField(activity.coverFlowView, "itemMaxWidth");
        // Half an item's width: on release it must snap forward to exactly itemMaxWidth.
        activity.coverFlowView.scrollTo(width / 2, 0);

        // An ACTION_UP at (100, 100) with zero down and event times ends the drag.
        activity.coverFlowView.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        // Runs main-looper tasks due within two seconds so the snap completes before scrollX is
        // read.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(width, activity.coverFlowView.getScrollX());
    }

    /**
     * Templates load after setup; the adapter appears once they have, and idling then lets layout
     * and the first selection settle.
     */
    private static TemplateGalleryActivity loaded() throws Exception {
        TemplateGalleryActivity activity = Robolectric.buildActivity(TemplateGalleryActivity.class).setup().get();
        Wait.until(() -> activity.adapter != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The cover view showing the template at position. */
    private static View cover(TemplateGalleryActivity activity, int position) {
        // The cover flow's first child holds one wrapper per cover; each wrapper's first child is
        // the cover, tagged with its TemplateViewHolder.
        ViewGroup container = (ViewGroup) activity.coverFlowView.getChildAt(0);
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = ((ViewGroup) container.getChildAt(i)).getChildAt(0);
            if (((TemplateViewHolder) item.getTag()).position == position) {
                return item;
            }
        }
        // Fails the test when no laid-out cover shows that position.
        throw new AssertionError("no cover for " + position);
    }
}
