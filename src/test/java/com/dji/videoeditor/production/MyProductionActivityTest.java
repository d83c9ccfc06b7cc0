/*
 * Robolectric tests of MyProductionActivity, the screen that lists exported films. They cover the
 * grid order, playing a film and deleting what the player reports, select-mode deletion after a
 * confirm, and the upload panels. Films are created by Films.film before the activity is built.
 * Upload results arrive as messages on VideoShareActivity.updateHandler carrying a saved
 * ShareRecord, and the tests read the stored records back to see the status each button leaves.
 */
package com.dji.videoeditor.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dji.videoeditor.Films;
import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.activity.VideoShareToActivity;
import com.dji.videoeditor.share.model.ShareRecord;
import com.dji.videoeditor.templategallery.TemplateGalleryActivity;

import dji.pilot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyProductionActivityTest {
    File older;
    File newer;
    MyProductionActivity activity;
    GridView grid;

    @Before
    public void setUp() throws Exception {
        // uploadQueue is static, so it is emptied to keep entries from earlier tests out of this
        // activity.
        MyProductionActivity.uploadQueue.clear();
        older = Films.film("a.mp4", 1000000);
        newer = Films.film("b.mp4", 2000000);
        // Built after the films exist, so the first load lists both.
        activity = Robolectric.buildActivity(MyProductionActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.my_production_grid_view);
    }

    /**
     * Lays the grid out so its adapter can bind, then asks the adapter for a fresh view at
     * position. The view is new rather than the grid's child, so what it shows comes from the
     * adapter's state.
     */
    View cell(int position) {
        grid.measure(0, 0);
        grid.layout(0, 0, 960, 1280);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Newest first; a tap plays the film, and the player's delete removes the film and its record. */
    @Test
    public void listsFilmsPlaysAndDeletesWhatThePlayerReturns() {
        assertEquals(2, grid.getAdapter().getCount());
        // Position 0 is the newer film; the click starts ProductionPlayerActivity with its path,
        // and its .info record exists beside it.
        grid.performItemClick(cell(0), 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductionPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("file_path"));
        assertTrue(new File(newer + ".info").exists());

        // The player's answer names grid index 0, so the film and its record are deleted and only
        // the older film remains.
        shadowOf(activity).receiveResult(play, Activity.RESULT_OK, new Intent().putExtra("video_index", 0));
        assertFalse(newer.exists() || new File(newer + ".info").exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(older.getPath(), ((com.dji.videoeditor.media.MediaItem) grid.getAdapter().getItem(0)).getPath());
    }

    @Test
    public void selectModeDeletesTheSelectedAfterConfirmAndBackOpensTheGallery() {
        // Select turns clicks into selection; both cells end up selected, and the delete button
        // asks with the count before acting.
        activity.findViewById(R.id.ve_myfilms_select).performClick();
        grid.performItemClick(cell(0), 0, 0);
        grid.performItemClick(cell(1), 1, 1);
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.ve_production_item_selected).getVisibility());
        activity.findViewById(R.id.ve_myworks_delete_btn).performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ve_delete_confirm_message);
        assertEquals("Delete the 2 selected films?", message.getText().toString());
        // OK deletes both films, shows the empty text and leaves select mode, since the button
        // reads Select again.
        ShadowDialog.getLatestDialog().findViewById(R.id.ve_delete_confirm_ok).performClick();
        assertFalse(older.exists() || newer.exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_production_text).getVisibility());
        assertEquals("Select", ((TextView) activity.findViewById(R.id.ve_myfilms_select)).getText().toString());

        // Back starts the gallery and finishes this screen.
        activity.findViewById(R.id.ve_myworks_back).performClick();
        assertEquals(TemplateGalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Saves a record with the given status first, so the activity and later reads find it. It then
     * posts the event with the record to the shared handler and runs the looper to deliver it.
     */
    void finished(File film, int status, int event) {
        ShareRecord record = new ShareRecord(film.getPath());
        record.status = status;
        record.save();
        VideoShareActivity.updateHandler.obtainMessage(event, record).sendToTarget();
        ShadowLooper.idleMainLooper();
    }

    /** Upload results reach the panels; share and retry move the record on and open their screens. */
    @Test
    public void uploadPanelsShareAndRetry() {
        View success = activity.findViewById(R.id.ve_myworks_share_upload_success);
        View failed = activity.findViewById(R.id.ve_myworks_share_upload_failed);
        // Upload success shows its panel; Share opens VideoShareToActivity with the path, moves
        // the record's status from 3 to 4 and hides the panel.
        finished(newer, 3, VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS);
        assertEquals(View.VISIBLE, success.getVisibility());
        activity.findViewById(R.id.ve_myworks_share_upload_success_btn_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShareToActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer.getPath(), share.getStringExtra("SHARE_PATH"));
        assertEquals(4, new ShareRecord(newer.getPath()).status);
        assertEquals(View.GONE, success.getVisibility());

        // Process failure shows the failed panel; Retry opens VideoShareActivity with the path,
        // sets the status to 0 and hides the panel.
        finished(older, 6, VideoShareActivity.EVENT_TYPE_PROCESS_FAILED);
        assertEquals(View.VISIBLE, failed.getVisibility());
        activity.findViewById(R.id.ve_myworks_share_upload_failed_btn_retry).performClick();
        Intent retry = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), retry.getComponent().getClassName());
        assertEquals(older.getPath(), retry.getStringExtra("file_path"));
        assertEquals(0, new ShareRecord(older.getPath()).status);
        assertEquals(View.GONE, failed.getVisibility());
    }

    /** An event for a film further down, its cell not drawn yet, reaches the panel, its Share and the cell once drawn. */
    @Test
    public void uploadEventForAFilmWithoutItsCell() throws Exception {
        // Eleven more films make thirteen, with older last at position 12, below the drawn cells.
        for (int i = 0; i < 11; i++) {
            Films.film(i + ".mp4", 3000000 + i);
        }
        activity = Robolectric.buildActivity(MyProductionActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.my_production_grid_view);
        finished(older, 3, VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ve_myworks_share_upload_success).getVisibility());
        // A view bound later at position 12 shows status 3, so the event was kept for a cell that
        // did not exist yet, and Share still uses older's path.
        assertEquals(3, ((ProductionViewHolder) cell(12).getTag()).itemView.getVideoStatus());
        activity.findViewById(R.id.ve_myworks_share_upload_success_btn_share).performClick();
        assertEquals(older.getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("SHARE_PATH"));
    }
}
