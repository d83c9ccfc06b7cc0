/*
 * Robolectric tests of ProductionPlayerActivity, which plays the one film given by file_path. They
 * cover playback and its controls, the seek bar, sharing, deleting after a confirm, and closing
 * when the film is missing. The video_index extra comes back unchanged in the delete result, the
 * same index MyProductionActivityTest feeds to its activity as the player's answer.
 */
package com.dji.videoeditor.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dji.videoeditor.Films;
import com.dji.videoeditor.share.activity.VideoShareActivity;

import dji.pilot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProductionPlayerActivityTest {
    File film;
    ProductionPlayerActivity activity;
    VideoView video;

    @Before
    public void setUp() throws Exception {
        film = Films.film("a.mp4", 1000000);
        // Index 3 has no meaning of its own; the delete test checks that it comes back unchanged.
        Intent intent = new Intent().putExtra("file_path", film.getPath()).putExtra("video_index", 3);
        activity = Robolectric.buildActivity(ProductionPlayerActivity.class, intent).setup().get();
        video = (VideoView) activity.findViewById(R.id.production_player_view);
    }

    /** Plays on start; a tap pauses and plays; the bar seeks; the controls hide by themselves. */
    @Test
    public void playsPausesSeeksAndHidesTheControls() {
        ShadowVideoView shadow = shadowOf(video);
        // The shadow records the path given to the view, which is already playing once setup
        // returns.
        assertEquals(film.getPath(), shadow.getVideoPath());
        assertTrue(video.isPlaying());
        View area = activity.findViewById(R.id.production_player_clickable_ly);
        // A tap on the clickable area pauses and shows the big play image; a second tap resumes.
        area.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.production_player_big_playimg).getVisibility());
        area.performClick();
        assertTrue(video.isPlaying());

        // With a 120000 ms duration, progress 250 seeks to 30000, a quarter, which fits a bar of
        // 1000 steps; the time text then starts with 00:30.
        shadow.setDuration(120000);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.production_preview_progress_sb);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 250, true);
        assertEquals(30000, video.getCurrentPosition());
        assertEquals("00:30", ((TextView) activity.findViewById(R.id.productiono_preview_time_tv)).getText().toString().substring(0, 5));

        View controls = activity.findViewById(R.id.player_fragment_container_bottom);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // After three seconds of posted work the controls hide by themselves, and the combined
        // text shows position over duration.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals("00:30/02:00", ((TextView) activity.findViewById(R.id.prod_prev_time_text)).getText().toString());
    }

    @Test
    public void deleteAfterConfirmReturnsTheIndexAndShareOpensTheUploadForm() {
        // Share starts the upload form with the film's path.
        activity.findViewById(R.id.btnShareTo).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(film.getPath(), share.getStringExtra("file_path"));

        // Delete only asks first; OK finishes with RESULT_OK and the same video_index.
        activity.findViewById(R.id.btnVideoPlayerDelete).performClick();
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.ve_delete_confirm_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("video_index", -1));
    }

    /** Without its film (no path, or the file gone) the screen closes and plays nothing. */
    @Test
    public void withoutItsFilmTheScreenCloses() {
        // Covers both a null path and a path to a file that does not exist.
        for (String path : new String[] { null, film + ".gone" }) {
            // Only create runs, and that is enough for the screen to finish itself; no path ever
            // reaches the video view.
            ProductionPlayerActivity closed = Robolectric.buildActivity(ProductionPlayerActivity.class,
                    new Intent().putExtra("file_path", path).putExtra("video_index", 3)).create().get();
            assertTrue(closed.isFinishing());
            assertNull(shadowOf((VideoView) closed.findViewById(R.id.production_player_view)).getVideoPath());
        }
    }
}
