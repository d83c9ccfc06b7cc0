/*
 * Drives the photo preview screen under Robolectric and checks paging, the owner caption, the
 * header and bottom bars, the info dialog and the share chooser. start packs a source and a
 * position through createArguments into the launch intent. It then runs the activity through
 * setup, so each test begins with a created, started and resumed screen. Edge cases covered are a
 * position past the end, a position below zero, an empty list, and source 1, which shows no bottom
 * bar. The last test checks that a like opens a list that StandInServer fills.
 */
package dji.pilot.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.usercenter.mode.PhotoPreviewInfo;
import dji.publics.widget.djiviewpager.DJIViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIPhotoPreviewActivityTest {

    /**
     * Builds p1, p2 and p3 with matching paths, captions "owner p1" to "owner p3" and one camera
     * value, so a test can tell which item is shown from the caption or path alone.
     */
    static DJIPhotoPreviewActivity start(int source, int pos) {
        ArrayList<PhotoPreviewInfo> list = new ArrayList<PhotoPreviewInfo>();
        for (String id : new String[] { "p1", "p2", "p3" }) {
            PhotoPreviewInfo info = new PhotoPreviewInfo();
            info.id = id;
            info.path = "file:///sdcard/DJI/album/" + id + ".jpg";
            info.userName = "owner " + id;
            info.camera = "FC200";
            list.add(info);
        }
        // The bundle from createArguments becomes the intent's extras, so the activity reads the
        // same keys as a normal launch.
        Intent intent = new Intent().putExtras(DJIPhotoPreviewActivity.createArguments(source, list, pos));
        return Robolectric.buildActivity(DJIPhotoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void pagesBarsInfoAndShare() {
        DJIPhotoPreviewActivity activity = start(0, 1);
        DJIViewPager pager = (DJIViewPager) activity.findViewById(R.id.photo_preview_viewpaper);
        // Position 1 of three selects the second item, captioned "owner p2"; moving the pager to
        // index 2 must change the caption to "owner p3".
        assertEquals(1, pager.getCurrentItem());
        TextView avatar = (TextView) activity.findViewById(R.id.photo_preview_bottom_avatar_tv);
        assertEquals("owner p2", avatar.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("owner p3", avatar.getText().toString());

        View head = activity.findViewById(R.id.photo_preview_head_ly);
        View bottom = activity.findViewById(R.id.photo_preview_bottom_ly);
        // One toggle hides both bars, and a click on the first page item view must bring both
        // back.
        activity.toggleHeaderAndBottom();
        assertFalse(head.isShown() || bottom.isShown());
        activity.pageItemViews[0].performClick();
        assertTrue(head.isShown() && bottom.isShown());

        // The info dialog is taken as the latest dialog Robolectric recorded, and its text must
        // include the camera of the current item.
        activity.findViewById(R.id.photo_preview_head_info_img).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(R.id.photo_info_tv)).getText().toString().contains("Camera: FC200"));

        // Share starts a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT; its stream is
        // the path of the page still shown, p3.
        activity.findViewById(R.id.photo_preview_head_share_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("file:///sdcard/DJI/album/p3.jpg", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void positionPastTheEndShowsTheLastAndLocalSourceHasNoBottomBar() {
        // Position 9 with three items lands on the last index, 2. Source 1 keeps the bottom bar
        // hidden, even after two toggles that would otherwise leave it shown.
        DJIPhotoPreviewActivity activity = start(1, 9);
        assertEquals(2, ((DJIViewPager) activity.findViewById(R.id.photo_preview_viewpaper)).getCurrentItem());
        assertFalse(activity.findViewById(R.id.photo_preview_bottom_ly).isShown());
        activity.toggleHeaderAndBottom();
        activity.toggleHeaderAndBottom();
        assertFalse(activity.findViewById(R.id.photo_preview_bottom_ly).isShown());
    }

    @Test
    public void emptyListOrNegativePositionStartsAndInfoAndShareDoNothing() {
        // With no items the activity must still start; info and share must then open no dialog and
        // start nothing, which the test checks by comparing the latest dialog before and after the
        // clicks.
        Intent intent = new Intent().putExtras(DJIPhotoPreviewActivity.createArguments(0, new ArrayList<PhotoPreviewInfo>(), 0));
        DJIPhotoPreviewActivity empty = Robolectric.buildActivity(DJIPhotoPreviewActivity.class, intent).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.photo_preview_head_info_img).performClick();
        empty.findViewById(R.id.photo_preview_head_share_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertNull(shadowOf(empty).getNextStartedActivity());

        // A negative position falls back to index 0 and the first caption.
        DJIPhotoPreviewActivity negative = start(0, -1);
        assertEquals(0, ((DJIViewPager) negative.findViewById(R.id.photo_preview_viewpaper)).getCurrentItem());
        assertEquals("owner p1", ((TextView) negative.findViewById(R.id.photo_preview_bottom_avatar_tv)).getText().toString());
    }

    @Test
    public void likeOpensTheCloudListOfTheOwner() throws Exception {
        // The server must be running before the previews start, so the like request gets an
        // answer.
        StandInServer.start();
        // A preview started before hears the same result, with no list of its own open.
        DJIPhotoPreviewActivity behind = start(0, 0);
        // This second preview is the one clicked; the first only shows that the result reaching it
        // does not finish it.
        DJIPhotoPreviewActivity activity = start(0, 0);
        activity.findViewById(R.id.photo_preview_bottom_like_tv).performClick();
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.photo_list_lv);
        // The list fills after the server answers, so the count is awaited before it is asserted
        // to be exactly one.
        Wait.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        // Measure and layout let getView build a row, which is read as a TextView holding the
        // single entry's text.
        list.measure(0, 0);
        list.layout(0, 0, 300, 300);
        assertEquals("Hills", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertFalse(behind.isFinishing());
    }
}
