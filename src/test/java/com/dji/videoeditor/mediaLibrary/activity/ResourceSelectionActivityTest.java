/*
 * Robolectric tests that drive ResourceSelectionActivity through its views. Grid taps fill the
 * segment strip, template picks resize it, and drags reorder or delete clips. Create opens a
 * preview whose strip seeks the player, and fine-cut and preview answers come back through
 * activity results. Every test starts from loaded, which builds the activity for a template index
 * and waits for its video adapter. The helpers tap, hold and drop then feed it clicks, touches and
 * drag events, and slots reads the segment contents back as paths.
 */
package com.dji.videoeditor.mediaLibrary.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dji.videoeditor.Samples;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.media.MediaItem;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceSelectionActivityTest {
    /**
     * The application Robolectric creates for each test; setUp and the export check use it as the
     * Context.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Paths of the three sample videos made in setUp; the assertions compare them with slots, so
     * grid positions 1, 2 and 3 hold a, b and c in that order.
     */
    private String a;
    private String b;
    private String c;

    @Before
    public void setUp() throws Exception {
        // The template list is static, so it is nulled before getTemplates to keep state from an
        // earlier test out of this one.
        TemplateRepository.templates = null;
        TemplateRepository.getTemplates(app);
        a = Samples.video("a.mp4", 5000);
        b = Samples.video("b.mp4", 6000);
        c = Samples.video("c.mp4", 7000);
        Samples.playable();
    }

    /**
     * Starts the activity with the template index in TEMPLATE_INDEX and runs create, start and
     * resume. videoItemAdapter may still be null when setup returns, so the helper waits for it;
     * otherwise getCount and grid taps would fail.
     */
    static ResourceSelectionActivity loaded(int template) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceSelectionActivity.class);
        intent.putExtra("TEMPLATE_INDEX", template);
        ResourceSelectionActivity activity = Robolectric.buildActivity(ResourceSelectionActivity.class, intent).setup().get();
        Wait.until(() -> activity.videoItemAdapter != null);
        return activity;
    }

    /** The grid cell of position (the grid shows every video here). */
    static void tap(ResourceSelectionActivity activity, int position) {
        // The grid has no real window to lay it out, so it is measured and laid out by hand. The
        // 1000 by 1000 box is large enough for every cell to exist; without it getChildAt would
        // return null.
        activity.resourceGridView.measure(0, 0);
        activity.resourceGridView.layout(0, 0, 1000, 1000);
        activity.resourceGridView.getChildAt(position).performClick();
        // Runs the work the click posted to the main looper, so the strip and labels are updated
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Keeps one entry per segment, null for an empty one, so the result shows both the order and
     * the trailing empty slots.
     */
    static List<String> slots(ResourceSelectionActivity activity) {
        List<String> paths = new ArrayList<String>();
        for (MediaItem item : activity.horizontalSegmentView.getSelectedItemList()) {
            paths.add(item == null ? null : item.getPath());
        }
        return paths;
    }

    /**
     * Builds a mutable list that accepts null, so expected values like list(a, b, a, null) compare
     * equal with slots through List.equals.
     */
    private static List<String> list(String... paths) {
        List<String> list = new ArrayList<String>();
        for (String path : paths) {
            list.add(path);
        }
        return list;
    }

    /** Videos fill the first empty segment; the same video again in a selected segment clears it. */
    @Test
    public void fillsAndClearsSegments() throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        // Template 0 gives four segments in the strip; the grid also holds four items, of which
        // positions 1 to 3 are tapped.
        assertEquals(4, activity.videoItemAdapter.getCount());
        assertEquals(4, activity.horizontalInnerLayout.getChildCount());

        // Each tap fills the first empty segment: a goes to 0, b to 1 and a again to 2, leaving 3
        // as the first empty index.
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 1);
        assertEquals(list(a, b, a, null), slots(activity));
        assertEquals(3, activity.horizontalSegmentView.getFirstEmptyIndex());
        // The number label of a's grid cell lists the 1-based segments holding it, here segments 1
        // and 3.
        assertEquals("1,3", ((TextView) activity.resourceGridView.getChildAt(1).findViewById(R.id.resource_item_number)).getText().toString());

        // Clicking a segment selects it, so the next tap puts c into segment 1 in place of b
        // rather than into the empty segment 3.
        activity.horizontalInnerLayout.getChildAt(1).performClick();
        tap(activity, 3);
        assertEquals(list(a, c, a, null), slots(activity));
        // Segment 0 holds a, so tapping a while it is selected clears it; the clips after it move
        // up one place, giving c, a and two empty slots.
        activity.horizontalInnerLayout.getChildAt(0).performClick();
        tap(activity, 1);
        assertEquals(list(c, a, null, null), slots(activity));
        assertEquals(2, activity.horizontalSegmentView.getFirstEmptyIndex());
    }

    /** A template picked in the list sets the segments: the clips past the new count go. */
    @Test
    public void changesTheTemplate() throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 3);
        tap(activity, 1);
        // Opens the template list; the list must be laid out by hand before its rows exist to be
        // clicked.
        activity.findViewById(R.id.resource_template_list_ly).performClick();
        assertEquals(View.VISIBLE, activity.templateListView.getVisibility());
        activity.templateListView.measure(0, 0);
        activity.templateListView.layout(0, 0, 200, 1000);
        // Row 1 is the template named Coast, with three segments, so the fourth clip is dropped
        // and a, b, c stay in order.
        activity.templateListView.getChildAt(1).performClick();

        assertEquals("Coast", ResourceSelectionActivity.template.getName());
        assertEquals(3, activity.horizontalInnerLayout.getChildCount());
        assertEquals(list(a, b, c), slots(activity));
        // A first empty index of -1 means every segment is filled.
        assertEquals(-1, activity.horizontalSegmentView.getFirstEmptyIndex());
    }

    /** A held clip dropped on another segment moves there; dropped on the delete area it goes. */
    @Test
    public void dragsClipsToReorderAndDelete() throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 3);
        // Holding segment 0 past the long-press time starts a drag, which shows the delete area.
        hold(activity, activity.horizontalInnerLayout.getChildAt(0));
        assertEquals(View.VISIBLE, activity.dragDeleteView.getVisibility());
        // Dropping a on segment 2 takes it out and inserts it there, so b and c move up, giving b,
        // c, a and one empty slot; the end of the drag hides the delete area again.
        drop(activity.horizontalInnerLayout.getChildAt(2));
        assertEquals(list(b, c, a, null), slots(activity));
        assertEquals(View.INVISIBLE, activity.dragDeleteView.getVisibility());

        hold(activity, activity.horizontalInnerLayout.getChildAt(1));
        // Dropping the held c on the delete area removes it, and the later clips move up, leaving
        // b and a.
        drop(activity.dragDeleteView);
        assertEquals(list(b, a, null, null), slots(activity));
        assertEquals(2, activity.horizontalSegmentView.getFirstEmptyIndex());
    }

    private static void hold(ResourceSelectionActivity activity, View segment) {
        // Down time and event time are both now, and no ACTION_UP follows, so the finger stays
        // down; idling two seconds lets the view's long-press callback fire.
        long now = android.os.SystemClock.uptimeMillis();
        segment.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The drag framework's events: the start to every view, the drop on target, the end. */
    private static void drop(View target) {
        // The framework delivers later drag events only to views that answered DRAG_STARTED. So
        // the start goes to the root to reach every view, the drop goes to the target alone, and
        // the end goes to all views to close the drag.
        View root = target.getRootView();
        root.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DRAG_STARTED));
        target.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DROP));
        root.dispatchDragEvent(drag(android.view.DragEvent.ACTION_DRAG_ENDED));
    }

    private static android.view.DragEvent drag(int action) {
        // DragEvent has no public factory, so the hidden static obtain is called by reflection and
        // its private mAction is set; the coordinates and clip data stay at their defaults.
        android.view.DragEvent event = org.robolectric.util.ReflectionHelpers.callStaticMethod(android.view.DragEvent.class, "obtain");
        org.robolectric.util.ReflectionHelpers.setField(event, "mAction", action);
        return event;
    }

    /**
     * Builds the activity on template 0 and taps each clip by its adapter index in the given
     * order, so segment i holds clips[i]. It then presses Create and runs the posted work, leaving
     * the activity in preview.
     */
    private static ResourceSelectionActivity previewing(String... clips) throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        for (int i = 0; i < clips.length; i++) {
            tap(activity, activity.videoItemAdapter.getItemIndex(clips[i]));
        }
        activity.findViewById(R.id.resource_create).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Create previews the filled segments (tip 4 once); a finger on the strip seeks the preview,
     * the last filled segment holding the closing logo's time too, also in a drag the strip takes
     * from a segment, and playback leaves the strip under the finger.
     */
    @Test
    public void previewsAndSeeksByTheStrip() throws Exception {
        ResourceSelectionActivity activity = previewing(a, b);
        // Create adds the player fragment, hides the selection panel and the back and Create
        // buttons, and keeps the clips' times; the second segment here ends at 2000 ms.
        assertTrue(activity.playerFragment.isAdded());
        assertEquals(View.GONE, activity.findViewById(R.id.resource_selection_panel).getVisibility());
        assertEquals(2, activity.mFilePaths.length);
        assertEquals(2000.0, activity.mEndTimes[1], 0);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.dji.videoeditor.mediaLibrary.widget.TipDialog);
        assertEquals(View.GONE, activity.findViewById(R.id.resource_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.resource_create).getVisibility());

        final List<Integer> seeks = new ArrayList<Integer>();
        // The fragment is swapped for one that only records positions, so seeks can be checked
        // without a player.
        activity.playerFragment = new com.dji.videoeditor.fragments.PlayerFragment() {
            @Override
            public void seekTo(int position) {
                seeks.add(position);
            }
        };
        // Strip widths in pixels are each segment's getSegViewWidth of its time plus a gap of 4.
        // The first segment covers 3000 ms, and the last covers 2000 ms plus the 4000 ms the test
        // gives the closing logo.
        int first = com.dji.videoeditor.mediaLibrary.widget.view.scrollview.HorizonalSegmentView.getSegViewWidth(3000) + 4;
        int last = com.dji.videoeditor.mediaLibrary.widget.view.scrollview.HorizonalSegmentView.getSegViewWidth(2000 + 4000) + 4;
        // Half of the first segment maps to about 1500 ms. The middle of the last maps to 3000 ms
        // into its 6000, after the first 3000, so about 6000. A point past the strip's end seeks
        // nothing, hence only two seeks; the tolerances absorb pixel rounding.
        activity.seekPlayerFragmentTo(first / 2);
        activity.seekPlayerFragmentTo(first + last / 2);
        activity.seekPlayerFragmentTo(first + last + 10);
        assertEquals(2, seeks.size());
        assertEquals(1500, seeks.get(0), 30);
        assertEquals(3000 + 3000, seeks.get(1), 60);

        View strip = activity.horizontalSegmentView;
        // A finger goes down at x 200 and moves left in steps of 50 down to x 50, with no
        // ACTION_UP, scrolling the strip.
        for (int x = 200; x > 0; x -= 50) {
            int action = x == 200 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            strip.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, 10, 0));
        }
        int x = strip.getScrollX();
        // Waits until the seeking flag drops and the scroll has caused at least one more seek,
        // then runs 300 ms of posted work. The scroll position must not move, so playback updates
        // do not pull the strip from under the finger.
        Wait.until(() -> !activity.mIsSeeking && seeks.size() > 2);
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(x, strip.getScrollX());
        // Leaving the preview brings back the back and Create buttons.
        activity.findViewById(R.id.preview_back).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resource_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resource_create).getVisibility());
    }

    /** Export joins the clips and the closing logo (a "Guest" watermark) into a film of My Works; its record keeps the clip count. */
    @Test
    public void exportsTheFilm() throws Exception {
        ResourceSelectionActivity activity = previewing(a, b, c);
        // The watermark text shows Guest; the export runs until isSaveing turns false.
        activity.findViewById(R.id.production_export_button).performClick();
        assertEquals("Guest", ((TextView) activity.findViewById(R.id.ve_user_name)).getText().toString());
        Wait.until(() -> !activity.isSaveing);
        // Only .mp4 names count; exactly one film must exist, named by a date-and-time pattern.
        String[] films = new java.io.File(com.dji.videoeditor.utils.PathUtils.getExportDir(app)).list((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, films.length);
        assertTrue(films[0].matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\.mp4"));
        // The name is appended directly, so the export directory string is expected to end in a
        // separator.
        String film = com.dji.videoeditor.utils.PathUtils.getExportDir(app) + films[0];
        // The film lasts the three segments' times, 3000, 2000 and 3000 ms, plus LOGOTIME for the
        // closing logo, and its share record holds a slice count of 3.
        assertEquals(3000 + 2000 + 3000 + ResourceSelectionActivity.LOGOTIME, new com.dji.videoeditor.media.VideoFileItem(film).getDuration());
        assertEquals(3, new com.dji.videoeditor.share.model.ShareRecord(film).slices);
        assertEquals(View.GONE, activity.mSaveView.getVisibility());
    }

    /** A filled segment of the preview opens its fine cut; each answer is applied. */
    @Test
    public void appliesTheFineCut() throws Exception {
        ResourceSelectionActivity activity = previewing(a, b);
        // In preview, a click on a filled segment opens FineCutActivity for it; NUMBER is the
        // 0-based segment index, and DURATION and ENDTIME are the segment's time.
        activity.horizontalInnerLayout.getChildAt(1).performClick();
        Intent fineCut = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dji.videoeditor.videoCut.FineCutActivity", fineCut.getComponent().getClassName());
        assertEquals(b, fineCut.getStringExtra("FILENAME"));
        assertEquals(1, fineCut.getIntExtra("NUMBER", -1));
        assertEquals(2000, fineCut.getIntExtra("DURATION", -1));
        assertEquals(2000.0, fineCut.getDoubleExtra("ENDTIME", -1), 0);

        // CANCEL is fed first; DONE then writes its start and end into the time arrays at NUMBER.
        result(activity, fineCut, "CANCEL", 1, b, 0, 0);
        result(activity, fineCut, "DONE", 1, b, 1500, 3500);
        assertEquals(1500.0, activity.mStartTimes[1], 0);
        assertEquals(3500.0, activity.mEndTimes[1], 0);
        // REPLACE with the same file keeps both segments as they were.
        result(activity, fineCut, "REPLACE", 1, b, 0, 0);
        assertEquals(list(a, b, null, null), slots(activity));
        // DEL on segment 0 removes a, b moves up to segment 0, and the preview's file list shrinks
        // to one.
        result(activity, fineCut, "DEL", 0, a, 0, 0);
        assertEquals(list(b, null, null, null), slots(activity));
        assertEquals(1, activity.mFilePaths.length);
    }

    /** A trim whose new start has no frame (the file is gone) leaves the clip's thumbnail in the grid whole. */
    @Test
    public void keepsTheThumbnailOfATrimWithoutAFrame() throws Exception {
        ResourceSelectionActivity activity = previewing(a, b);
        activity.horizontalInnerLayout.getChildAt(1).performClick();
        Intent fineCut = shadowOf(activity).getNextStartedActivity();
        // The thumbnail the grid holds for b, taken before b's file is deleted so that no frame
        // can be read at the new start.
        android.graphics.Bitmap thumbnail = ((MediaItem) activity.videoItemAdapter.getItem(activity.videoItemAdapter.getItemIndex(b))).getThumbnail();
        assertTrue(new java.io.File(b).delete());

        result(activity, fineCut, "DONE", 1, b, 1500, 3500);
        // The trim must not recycle the old thumbnail while the grid still shows it.
        assertTrue(!thumbnail.isRecycled());
    }

    /** A clip deleted in its preview leaves the segments that held it; Create works on the rest. */
    @Test
    public void deletesAClipTheSegmentsHold() throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 1);
        tap(activity, 3);
        // A long click on a's cell starts ResourcePreviewActivity; the test builds it from the
        // captured intent, so the real request extras reach it.
        activity.resourceGridView.getChildAt(1).performLongClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        ResourcePreviewActivity preview = Robolectric.buildActivity(ResourcePreviewActivity.class, request).setup().get();
        preview.findViewById(R.id.resource_preview_delete).performClick();
        // The preview's own result code and intent are handed back as the answer to the captured
        // request; both segments holding a are cleared and the others move up.
        shadowOf(activity).receiveResult(request, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(list(b, c, null, null), slots(activity));
        // Create then works only on the remaining b and c.
        activity.findViewById(R.id.resource_create).performClick();
        assertEquals(list(b, c), java.util.Arrays.asList(activity.mFilePaths));
    }

    private static void result(ResourceSelectionActivity activity, Intent request, String opt, int number, String file, int start, int end) {
        // Builds a fine-cut answer with the extras the activity reads, STARTTIME and ENDTIME as
        // int. The looper then runs, so the reaction is applied before the caller asserts.
        Intent data = new Intent().putExtra("OPT", opt).putExtra("NUMBER", number).putExtra("FILENAME", file)
                .putExtra("STARTTIME", start).putExtra("ENDTIME", end);
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    /** Back quits at once with nothing chosen; with chosen clips only after the confirm. */
    @Test
    public void asksBeforeQuittingWithClips() throws Exception {
        ResourceSelectionActivity empty = loaded(0);
        empty.findViewById(R.id.resource_back).performClick();
        assertTrue(empty.isFinishing());

        ResourceSelectionActivity activity = loaded(0);
        tap(activity, 1);
        activity.findViewById(R.id.resource_back).performClick();
        // With a chosen clip, back only shows mDelDlg; the confirm's OK then finishes the
        // activity.
        assertTrue(activity.mDelDlg.isShowing());
        assertTrue(!activity.isFinishing());
        activity.mDelDlg.findViewById(R.id.ve_delete_confirm_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The tip to choose shows with the videos; the one to create once the last segment is filled. */
    @Test
    public void tellsOnceWhenTheStripIsFull() throws Exception {
        ResourceSelectionActivity activity = loaded(0);
        // Loading shows the tip to choose as the latest dialog.
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ve_tip_choose), ((TextView) choose.findViewById(R.id.tip_dialog_text)).getText().toString());
        tap(activity, 1);
        tap(activity, 2);
        tap(activity, 3);
        // Three taps leave the last segment empty, so no new dialog appears.
        assertTrue(choose == org.robolectric.shadows.ShadowDialog.getLatestDialog());
        tap(activity, 1);
        // The fourth tap fills segment 3 and shows the full tip.
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ve_tip_full), ((TextView) tip.findViewById(R.id.tip_dialog_text)).getText().toString());
        tip.dismiss();
        // Selecting segment 3 and tapping a, which it holds, clears it, and tapping b fills it
        // again. No new dialog appears, since the full tip shows only once.
        activity.horizontalInnerLayout.getChildAt(3).performClick();
        tap(activity, 1);
        tap(activity, 2);
        assertTrue(tip == org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
