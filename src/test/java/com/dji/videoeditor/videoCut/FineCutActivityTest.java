/*
 * Drives FineCutActivity through Robolectric with sample clips made by Samples. started() builds
 * the screen from intent extras, fires the fake surface's callbacks and drains the main looper,
 * because playback only begins once a surface exists. The tests then click Done, Cancel, Delete or
 * Replace and read the result intent through the shadow activity. The Replace test also steps both
 * activities through their lifecycles by hand. Other tests send the activity to the background,
 * and make ShadowMediaPlayer fail on one path to check the error exit.
 */
package com.dji.videoeditor.videoCut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;

import com.dji.videoeditor.Samples;

import dji.pilot.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FineCutActivityTest {
    private String clip;

    @Before
    public void setUp() throws Exception {
        // The second argument is the clip length in ms: the Replace test asserts 8000 as the
        // player duration for a clip made with 8000.
        clip = Samples.video("a.mp4", 10000);
        Samples.playable();
    }

    private FineCutActivity started() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FineCutActivity.class)
                .putExtra("FILENAME", clip).putExtra("NUMBER", 2).putExtra("DURATION", 3000)
                .putExtra("STARTTIME", 2000.0).putExtra("ENDTIME", 5000.0);
        FineCutActivity activity = Robolectric.buildActivity(FineCutActivity.class, intent).setup().get();
        // The fake holder never creates a surface itself, so every registered callback is told by
        // hand; without this the player would not start.
        for (SurfaceHolder.Callback callback : shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(activity.surfaceView.getHolder());
        }
        // Runs the work posted while the surface came up, so the player is already playing when
        // the assertions read it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The clip plays from its start; moving the thumbnails moves the window, Done hands it back. */
    @Test
    public void playsFromTheStartAndHandsTheWindowBack() {
        FineCutActivity activity = started();
        assertTrue(activity.mediaPlayer.isPlaying());
        // STARTTIME 2000.0 is where playback must begin, within 20 ms.
        assertEquals(2000, activity.mediaPlayer.getCurrentPosition(), 20);
        assertEquals("3", activity.numText.getText().toString());
        // The 10000 ms clip gives the thumbnail controller ten items.
        assertEquals(10, activity.controller.getCount());

        // Converts 4000 ms into a scroll offset. For example, a total length of 1000 px and a
        // maxTime of 10000 give 1000 * 4000 / 10000 = 400 px.
        activity.scrollView.scrollTo(activity.scrollView.GetTotalLength() * 4000 / activity.maxTime, 0);
        assertEquals(4000, activity.startTime, 10);
        // The window length stays at the 3000 ms given as DURATION, so the end follows the start.
        assertEquals(activity.startTime + 3000, activity.endTime);
        activity.findViewById(R.id.fine_cut_done).performClick();

        // Done reports the window as int extras, although STARTTIME and ENDTIME went in as
        // doubles.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("DONE", result.getStringExtra("OPT"));
        assertEquals(2, result.getIntExtra("NUMBER", -1));
        assertEquals(clip, result.getStringExtra("FILENAME"));
        assertEquals(activity.startTime, result.getIntExtra("STARTTIME", -1));
        assertEquals(activity.endTime, result.getIntExtra("ENDTIME", -1));
        assertTrue(activity.isFinishing());
    }

    /** Cancel and delete each answer with their OPT. */
    @Test
    public void answersCancelAndDelete() {
        int[] buttons = {R.id.fine_cut_cancel, R.id.fine_cut_line_delete};
        String[] opts = {"CANCEL", "DEL"};
        // Each button gets a freshly started activity, because the first click finishes the one
        // before it.
        for (int i = 0; i < buttons.length; i++) {
            FineCutActivity activity = started();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(opts[i], shadowOf(activity).getResultIntent().getStringExtra("OPT"));
            assertEquals(clip, shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
            assertTrue(activity.isFinishing());
        }
    }

    /** Replace picks another local video (request 2): the fine cut shows it and Done hands it back. */
    @Test
    public void replacesTheClipByAnotherLocalVideo() throws Exception {
        String other = Samples.video("b.mp4", 8000);
        // Only FILENAME is given here; the screen must still start without NUMBER or the times.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FineCutActivity.class).putExtra("FILENAME", clip);
        org.robolectric.android.controller.ActivityController<FineCutActivity> controller =
                Robolectric.buildActivity(FineCutActivity.class, intent).setup();
        FineCutActivity activity = controller.get();
        activity.findViewById(R.id.fine_cut_line_replace).performClick();
        // Replace starts the video picker for a result with request code 2.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        VideoSelectionForSegmentActivity selection = Robolectric.buildActivity(VideoSelectionForSegmentActivity.class, pick.intent).setup().get();
        // With a calling activity set, a tap in the picker finishes it with a result. Without one,
        // as in SegmentsMakingActivityTest, the tap starts the cutting screen instead.
        shadowOf(selection).setCallingActivity(activity.getComponentName());
        // The grid makes no child views until it is measured and laid out; child 1 is the second
        // sample, b.mp4.
        selection.gridView.measure(0, 0);
        selection.gridView.layout(0, 0, 1000, 1000);
        selection.gridView.getChildAt(1).performClick();
        assertTrue(selection.isFinishing());

        // The fine cut is stopped while the picker runs, gets the picker's result, then comes
        // back. This is the order a device would use.
        controller.pause().stop();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        controller.restart().start().resume();
        // The 8000 ms duration shows that the player reloaded the replacement clip.
        assertEquals(8000, activity.mediaPlayer.getDuration());
        activity.findViewById(R.id.fine_cut_done).performClick();
        assertEquals(other, shadowOf(activity).getResultIntent().getStringExtra("FILENAME"));
    }

    /** Back from the background, the clip waits for the new surface and plays from the chosen start. */
    @Test
    public void playsOnTheNewSurfaceAfterTheBackground() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FineCutActivity.class)
                .putExtra("FILENAME", clip).putExtra("DURATION", 3000);
        org.robolectric.android.controller.ActivityController<FineCutActivity> controller =
                Robolectric.buildActivity(FineCutActivity.class, intent).setup();
        FineCutActivity activity = controller.get();
        SurfaceHolder holder = activity.surfaceView.getHolder();
        // Taken once, so that the same callbacks receive both the destroy and the later create.
        java.util.List<SurfaceHolder.Callback> callbacks = new java.util.ArrayList<SurfaceHolder.Callback>(
                shadowOf(activity.surfaceView).getFakeSurfaceHolder().getCallbacks());
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        activity.scrollView.scrollTo(activity.scrollView.GetTotalLength() * 4000 / activity.maxTime, 0);
        int start = activity.startTime;

        controller.pause();
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceDestroyed(holder);
        }
        controller.stop().restart().start().resume();
        // Resuming alone must not play: there is no surface until the callbacks below run again.
        assertFalse(activity.mediaPlayer.isPlaying());
        for (SurfaceHolder.Callback callback : callbacks) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(start, activity.startTime, 20);
        // Both the kept start time and the player position must match the start chosen before the
        // background.
        assertEquals(start, activity.mediaPlayer.getCurrentPosition(), 20);
    }

    /** A video that can't be read, or none named, closes the screen with a message. */
    @Test
    public void closesWhenTheVideoCannotBeRead() throws Exception {
        String broken = Samples.video("broken.mp4", 5000);
        // Makes ShadowMediaPlayer throw this IOException when the broken clip is set as the data
        // source.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        // null covers an intent without any FILENAME.
        String[] names = {broken, null};
        for (String name : names) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FineCutActivity.class)
                    .putExtra("FILENAME", name).putExtra("DURATION", 3000);
            FineCutActivity activity = Robolectric.buildActivity(FineCutActivity.class, intent).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals("The video can't be played.", ShadowToast.getTextOfLatestToast());
        }
    }
}
