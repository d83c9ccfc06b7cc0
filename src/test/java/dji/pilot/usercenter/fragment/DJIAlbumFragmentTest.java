/*
 * Tests the album tab of the user centre against real files written into the album directory. Each
 * file gets a set modification time, so the order on screen is fixed. setUp mounts external
 * storage, writes seven files and waits for five cells, because a .jpg with a matching .h264 forms
 * one recorded-video cell and b and d each count once. Cells are found by walking the expandable
 * list's view tree for views tagged with a MediaItem, then matched by path suffix. The tests cover
 * opening previews, deleting several items after a confirm, transcoding a recorded video, the
 * prompt to stop a running job, and an upload result that arrives before the album has loaded.
 */
package dji.pilot.usercenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dji.videoeditor.share.activity.VideoShareActivity;
import com.dji.videoeditor.share.model.ShareRecord;

import dji.midware.media.transcode.TranscodeController;
import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.usercenter.activity.DJIPhotoPreviewActivity;
import dji.pilot.usercenter.activity.DJIUsercenterActivity;
import dji.pilot.usercenter.activity.DJIVideoPreviewActivity;
import dji.pilot.usercenter.mode.MediaItem;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.pilot.usercenter.video.AlbumDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DJIAlbumFragmentTest {
    File album;
    DJIUsercenterActivity activity;
    View root;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        album = AlbumDataManager.getAlbumDir();
        // mkdirs makes the album directory if needed; its result is ignored, since it is false
        // when the directory already exists.
        album.mkdirs();
        // Newest first: c.mp4, the recorded b (.jpg + .h264), a, the recorded d, e.
        write("e.jpg", 10, 1000000);
        write("d.jpg", 10, 2000000);
        write("d.h264", 4000, 2000000);
        write("a.jpg", 10, 3000000);
        write("b.jpg", 10, 4000000);
        write("b.h264", 4000, 4000000);
        write("c.mp4", 10, 5000000);
        activity = Robolectric.buildActivity(DJIUsercenterActivity.class).setup().get();
        root = activity.findViewById(R.id.usercenter_content_ly);
        // The cells are collected from a fresh layout inside the condition, so the wait ends only
        // once all five loaded items are drawn.
        Wait.until(() -> cells().size() == 5);
    }

    void write(String name, int size, long time) throws Exception {
        File file = new File(album, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        // setLastModified comes after the stream is closed, so no later write moves the time that
        // orders the album.
        file.setLastModified(time);
    }

    /** The album cells on screen, in order. */
    List<View> cells() {
        // Measuring and laying out at 1920 by 1080 makes the list create its child views; without
        // this there are no children to walk.
        ExpandableListView list = (ExpandableListView) root.findViewById(R.id.usercenter_album_local_lv);
        list.measure(0, 0);
        list.layout(0, 0, 1920, 1080);
        List<View> cells = new ArrayList<View>();
        collect(list, cells);
        return cells;
    }

    /**
     * Recursion stops at the first view tagged with a MediaItem, so views inside a cell are not
     * counted again; other ViewGroups are searched depth first in child order.
     */
    static void collect(View view, List<View> cells) {
        if (view.getTag() instanceof MediaItem) {
            cells.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cells);
            }
        }
    }

    /**
     * Each call walks the list again, so the cell is found in its current state; a missing name
     * fails the test with that name as the message.
     */
    View cell(String name) {
        for (View cell : cells()) {
            if (((MediaItem) cell.getTag()).path.endsWith(name)) {
                return cell;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void photoAndVideoOpenTheirPreviews() {
        // The plain photos are a and e, newest first, so the preview list holds two items with e
        // at position 1, given as a file URI of the album file.
        cell("e.jpg").performClick();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJIPhotoPreviewActivity.class.getName(), photo.getComponent().getClassName());
        ArrayList<PhotoPreviewInfo> list = photo.getParcelableArrayListExtra("key_list");
        assertEquals(2, list.size());
        assertEquals(1, photo.getIntExtra("key_pos", -1));
        assertEquals("file://" + new File(album, "e.jpg"), list.get(1).path);
        // c.mp4 is a plain video, so it opens the video preview instead.
        cell("c.mp4").performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(DJIVideoPreviewActivity.class.getName(), video.getComponent().getClassName());
    }

    @Test
    public void selectCountsAndDeleteAfterConfirm() throws Exception {
        final TextView operate = (TextView) root.findViewById(R.id.usercenter_album_ope_tv);
        // After the first click the operate view is hidden while nothing is selected. Clicking
        // c.mp4 twice selects and then deselects it, leaving a and e, so the prompt counts 2.
        operate.performClick();
        assertFalse(operate.isShown());
        cell("a.jpg").performClick();
        cell("e.jpg").performClick();
        cell("c.mp4").performClick();
        cell("c.mp4").performClick();
        assertEquals("Delete", operate.getText().toString());
        operate.performClick();
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_message);
        assertEquals("Delete the 2 selected files?", message.getText().toString());
        // The right button confirms the delete. Its end is shown by the label returning to
        // "Select", which is awaited; by then both photos are gone from disk, c.mp4 is kept, and
        // five cells become three.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_right).performClick();
        Wait.until(() -> "Select".equals(operate.getText().toString()));
        assertFalse(new File(album, "a.jpg").exists() || new File(album, "e.jpg").exists());
        assertTrue(new File(album, "c.mp4").exists());
        assertEquals(3, cells().size());
    }

    @Test
    public void recordedVideoIsTranscodedAndASecondWaitsForTheStop() throws Exception {
        // Transcoding is keyed by the .h264 path, not by the cell's .jpg.
        String b = new File(album, "b.h264").getPath();
        String d = new File(album, "d.h264").getPath();
        cell("b.jpg").performClick();
        assertTrue(TranscodeController.isTranscoding(b));

        // A second video while one runs (a job takes a second): the stop dialog; confirming stops b and starts d.
        cell("d.jpg").performClick();
        AlertDialog stop = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the stop, and idling the main looper runs what the click
        // posted, so d's job has begun before it is checked.
        stop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TranscodeController.isTranscoding(d));
        // Progress above zero shows that d's MediaItem is updated. Once no job runs, b has left no
        // .mp4 and d.mp4 holds the 4000 bytes of d.h264.
        Wait.until(() -> ((MediaItem) cell("d.jpg").getTag()).progress > 0);
        Wait.until(() -> !TranscodeController.isRunning());
        assertFalse(new File(album, "b.mp4").exists());
        assertEquals(4000, new File(album, "d.mp4").length());
        assertFalse(((MediaItem) cell("d.jpg").getTag()).transcoding);
        // A finished transcode must show the tab badge.
        assertTrue(activity.findViewById(R.id.usercenter_tab_badge_tv).isShown());
    }

    @Test
    public void uploadDoneBeforeTheAlbumLoadsShowsItsPanel() {
        // The user centre opened again: its album view is made, its photos not read yet.
        DJIUsercenterActivity again = Robolectric.buildActivity(DJIUsercenterActivity.class).create().get();
        // A record with status 3 is sent straight through pollHandler as an upload success, while
        // the activity built only with create has not read its album. The success panel must still
        // be VISIBLE.
        ShareRecord record = new ShareRecord(new File(album, "c.mp4").getPath());
        record.status = 3;
        VideoShareActivity.pollHandler.dispatchMessage(VideoShareActivity.pollHandler.obtainMessage(VideoShareActivity.EVENT_TYPE_UPLOAD_SUCCESS, record));
        assertEquals(View.VISIBLE, again.findViewById(R.id.album_share_upload_success).getVisibility());
    }
}
