/*
 * Robolectric tests of ProductionMakingActivity. They cover sliding the template list in and out,
 * naming the film by the tapped template, and sending the chosen segment to the fine cut. They
 * also check that the strip is laid out again from the fine cut's answer and that the strip's cell
 * pool reuses cells. The templates cache is cleared and two sample videos are made before the
 * activity is built, so its strip holds two segments.
 */
package com.dji.videoeditor.productionMaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dji.videoeditor.Samples;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.videoCut.ItemCellLayout;

import dji.pilot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProductionMakingActivityTest {
    private ProductionMakingActivity activity;

    @Before
    public void setUp() throws Exception {
        TemplateRepository.templates = null;
        // The second sample, b, is the segment the edit test chooses; its 3000 matches the
        // DURATION the trim request is expected to carry.
        Samples.video("a.mp4", 6000);
        Samples.video("b.mp4", 3000);
        activity = Robolectric.buildActivity(ProductionMakingActivity.class).setup().get();
        // 50 ms of posted work lets the first load finish before any test reads the views.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** The template button slides the list in and out; a tapped template names the film. */
    @Test
    public void togglesTheTemplateList() {
        // Each press of the template button starts a slide, and one second of posted work lets it
        // end before the visibility is read.
        activity.findViewById(R.id.production_template_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, activity.templateListView.getVisibility());
        assertEquals(View.VISIBLE, activity.editButton.getVisibility());
        // Item 1 is the template named Coast, whose name becomes the tips text.
        activity.templateListView.performItemClick(null, 1, 1);
        assertEquals("Coast", ((TextView) activity.findViewById(R.id.production_tem_type_tips)).getText().toString());

        activity.findViewById(R.id.production_template_btn).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Sliding out leaves the list INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.templateListView.getVisibility());
    }

    /** Edit trims the chosen segment; its answer lays the segment strip out again. */
    @Test
    public void editsAndReloadsAfterTheTrim() {
        assertEquals(2, activity.segmentsView.getItemsCount());
        // Item 1 is b's segment; Edit starts FineCutActivity with its file and duration.
        activity.segmentsGrid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.production_edit_btn).performClick();
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dji.videoeditor.videoCut.FineCutActivity", trim.getComponent().getClassName());
        assertTrue(trim.getStringExtra("FILENAME").endsWith("b.mp4"));
        assertEquals(3000, trim.getIntExtra("DURATION", -1));

        // Cell 0 is handed back to the pool first, so the answer must bind it again.
        activity.segmentsView.cellPool.recycle(0, activity.segmentsView.container, activity.segmentsView.cellPool.getCell(0));
        // The answer carries the trimmed file under SEGMENT_FILENAME. Afterwards cell 0 is bound,
        // and cell 1 starts right after cell 0's width plus a gap of 4.
        shadowOf(activity).receiveResult(trim, Activity.RESULT_OK, new Intent().putExtra("SEGMENT_FILENAME", trim.getStringExtra("FILENAME")));
        assertTrue(activity.segmentsView.cellPool.isBound(0));
        assertEquals(activity.segmentsView.cellX[0] + activity.segmentsView.cellWidth[0] + 4, (int) activity.segmentsView.cellX[1]);
    }

    /** A cell given back is used again for the next one asked for. */
    @Test
    public void recyclesCells() {
        // Recycling removes the cell from the container and unbinds index 1, and the next obtain
        // returns that same instance rather than a new one.
        ItemCellLayout cell = activity.segmentsView.cellPool.getCell(1);
        activity.segmentsView.cellPool.recycle(1, activity.segmentsView.container, cell);
        assertTrue(cell.getParent() == null);
        assertTrue(!activity.segmentsView.cellPool.isBound(1));
        assertTrue(activity.segmentsView.cellPool.obtain() == cell);
    }
}
