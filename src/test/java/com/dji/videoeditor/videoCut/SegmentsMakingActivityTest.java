/*
 * Exercises the video picker and SegmentsMakingActivity against a 10000 ms sample clip. started()
 * fires the surface callbacks, waits until background work gives the thumbnail strip a width, and
 * pauses playback. Tests then set mCurrentPlayerTime by hand, press the cut button, and act on the
 * strip with synthetic touches placed by at(), which maps a time to an on-screen x. Other tests
 * cover the static CutSegment.adjust, the save of the segments into album files and the HD switch.
 */
package com.dji.videoeditor.videoCut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.dji.videoeditor.Samples;
import com.dji.videoeditor.media.VideoFileItem;
import com.dji.videoeditor.model.CutSegment;

import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.usercenter.video.AlbumDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SegmentsMakingActivityTest {
    private String video;

    @Before
    public void setUp() throws Exception {
        video = Samples.video("flight.mp4", 10000);
        Samples.playable();
    }

    /** The local videos are listed; a tap opens the cutting of that video. */
    @Test
    public void opensTheCuttingOfAChosenVideo() throws Exception {
        // A second sample makes the grid show two videos, with flight.mp4 at position 0.
        Samples.video("other.mp4", 4000);
        VideoSelectionForSegmentActivity activity = Robolectric.buildActivity(VideoSelectionForSegmentActivity.class).setup().get();
        activity.gridView.measure(0, 0);
        activity.gridView.layout(0, 0, 1000, 1000);
        assertEquals(2, activity.gridView.getChildCount());
        activity.gridView.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SegmentsMakingActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped video's path goes to the cutting screen as a one-element string array.
        assertEquals(Arrays.asList(video), Arrays.asList(intent.getStringArrayExtra(SegmentsMakingActivity.SELECTER_VIDEO_NUMBER)));
    }

    private SegmentsMakingActivity started() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SegmentsMakingActivity.class)
                .putExtra(SegmentsMakingActivity.SELECTER_VIDEO_NUMBER, new String[]{video});
        SegmentsMakingActivity activity = Robolectric.buildActivity(SegmentsMakingActivity.class, intent).setup().get();
        // No surface is created by the fake holder, so the callbacks are told with a null holder.
        for (SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) activity.findViewById(R.id.video_playback_view)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(null);
        }
        // contentWidth stays 0 until the thumbnails are loaded off the main thread, so this waits
        // on it.
        Wait.until(() -> activity.mHorizontalScrollView.contentWidth > 0);
        // Playback is stopped so that the tests can choose the playing time themselves.
        activity.pauseVideo();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void touch(MakingThumbnailHorizontalScrollView strip, int action, float x) {
        long now = SystemClock.uptimeMillis();
        strip.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
        // Idles 50 ms of the main looper after each event, so the layout the event asked for has
        // run.
        laidOut();
    }

    /** Runs the frames that lay the views out. */
    private static void laidOut() {
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The x in the strip (on screen) of time ms. */
    private static float at(MakingThumbnailHorizontalScrollView strip, long ms) {
        // With scrollX 0, time 0 sits at mid-screen. For example, a display width of 1000, a
        // contentWidth of 2000 and a totalDuration of 10000 put 3000 ms at 500 + 2000 * 3000 /
        // 10000 = 1100.
        return strip.getDisplayWidth() / 2 + strip.contentWidth * ms / strip.totalDuration - strip.getScrollX();
    }

    /**
     * The cut button marks 3 s from the playing time; a segment's edge drags longer (not under
     * the shortest width); a tapped segment can be deleted.
     */
    @Test
    public void addsResizesAndDeletesSegments() throws Exception {
        SegmentsMakingActivity activity = started();
        MakingThumbnailHorizontalScrollView strip = activity.mHorizontalScrollView;
        assertEquals(10, strip.thumbnails.size());
        activity.mCurrentPlayerTime = 0;
        // Cuts at 0 and at 5000 mark 0–3000 and a second segment from 5000 that covers 6500, the
        // time tapped below.
        activity.btnCut.performClick();
        activity.mCurrentPlayerTime = 5000;
        activity.btnCut.performClick();
        laidOut();
        assertEquals(2, activity.mCutProjectManager.getSegments().size());
        CutSegment first = activity.mCutProjectManager.getSegments().get(0);
        assertEquals(3000, first.endTime);

        // Pressing just inside the first segment's end and moving by minSegmentWidth pixels pushes
        // the end from 3000 to about 4000. The repeated move to the same x adds nothing.
        touch(strip, MotionEvent.ACTION_DOWN, at(strip, 2900));
        touch(strip, MotionEvent.ACTION_MOVE, at(strip, 2900) + strip.minSegmentWidth);
        touch(strip, MotionEvent.ACTION_MOVE, at(strip, 2900) + strip.minSegmentWidth);
        touch(strip, MotionEvent.ACTION_UP, at(strip, 2900) + strip.minSegmentWidth);
        first = activity.mCutProjectManager.getSegments().get(0);
        assertEquals(4000, first.endTime, 20);

        touch(strip, MotionEvent.ACTION_DOWN, at(strip, 3900));
        // Dragging the same edge far left, to 500 ms, must not shrink the segment: its end stays
        // at 4000.
        touch(strip, MotionEvent.ACTION_MOVE, at(strip, 500));
        touch(strip, MotionEvent.ACTION_MOVE, at(strip, 500));
        touch(strip, MotionEvent.ACTION_UP, at(strip, 500));
        assertEquals(4000, activity.mCutProjectManager.getSegments().get(0).endTime, 20);

        // Tapping inside the second segment selects it and shows mSaveView; deleting it hides the
        // view again.
        touch(strip, MotionEvent.ACTION_DOWN, at(strip, 6500));
        touch(strip, MotionEvent.ACTION_UP, at(strip, 6500));
        assertEquals(View.VISIBLE, activity.mSaveView.getVisibility());
        activity.findViewById(R.id.seg_cut_line_delete).performClick();
        assertEquals(1, activity.mCutProjectManager.getSegments().size());
        assertEquals(View.GONE, activity.mSaveView.getVisibility());
    }

    /** Confirm cuts each segment into its own video beside the others; back waits for it. */
    @Test
    public void cutsTheSegmentsIntoVideos() throws Exception {
        SegmentsMakingActivity activity = started();
        activity.mCurrentPlayerTime = 1000;
        activity.btnCut.performClick();
        // Cuts at 1000 and 6000 give two 3000 ms segments, 1000–4000 and 6000–9000.
        activity.mCurrentPlayerTime = 6000;
        activity.btnCut.performClick();
        activity.findViewById(R.id.editor_confirm).performClick();
        // Marks the save as running, so that the back key sent next is held back rather than
        // finishing the screen.
        activity.isSaveing = true;
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Wait.until(activity::isFinishing);
        assertTrue(activity.isFinishing());
        ArrayList<String> cuts = new ArrayList<String>();
        for (File file : AlbumDataManager.getAlbumDir().listFiles()) {
            if (file.getName().startsWith("flight_")) {
                // substring(0, 9) keeps "flight_1_" and appends the file's duration, which gives
                // "flight_1_3000".
                cuts.add(file.getName().substring(0, 9) + new VideoFileItem(file.getPath()).getDuration());
            }
        }
        java.util.Collections.sort(cuts);
        assertEquals(Arrays.asList("flight_1_3000", "flight_2_3000"), cuts);
    }

    /** A segment goes in between its neighbours, cut back to them; one too short stays out. */
    @Test
    public void adjustKeepsSegmentsApart() {
        CutPoint cuts = new CutPoint(new ArrayList<String>(Arrays.asList("v.mp4")));
        CutSegment a = new CutSegment();
        // a becomes 1000–3000 and b 6000–9000; both fit as given, and adjust returns 0 for them.
        assertEquals(0, CutSegment.adjust(1000, 3000, cuts, a));
        CutSegment b = new CutSegment();
        assertEquals(0, CutSegment.adjust(6000, 9000, cuts, b));
        CutSegment c = new CutSegment();
        // c, asked for as 2000–7000, overlaps both neighbours. It is cut back to 3000–6000,
        // returns 1 and is placed between a and b.
        assertEquals(1, CutSegment.adjust(2000, 7000, cuts, c));
        assertEquals(3000, c.startTime);
        assertEquals(6000, c.endTime);
        assertEquals(Arrays.asList(a, c, b), cuts.getSegments());
        CutSegment d = new CutSegment();
        // d, 8500–9800, overlaps b, so what is left of it after b is too short; it returns 1 and
        // the list keeps three segments.
        assertEquals(1, CutSegment.adjust(8500, 9800, cuts, d));
        assertEquals(3, cuts.getSegments().size());
        assertTrue(cuts.isValid());
    }

    /** Each tap on the HD switch turns it over, and its label with it. */
    @Test
    public void switchesSavingToHD() throws Exception {
        SegmentsMakingActivity activity = started();
        android.widget.Button hd = (android.widget.Button) activity.findViewById(R.id.ve_save_HD);
        assertEquals("HD off", hd.getText().toString());
        // Each click flips mSaveHDSwitch and sets the label to match, starting from off.
        hd.performClick();
        assertTrue(activity.mSaveHDSwitch);
        assertEquals("HD on", hd.getText().toString());
        hd.performClick();
        assertFalse(activity.mSaveHDSwitch);
        assertEquals("HD off", hd.getText().toString());
    }
}
