/*
 * Tests the video preview. It calls launch from a store activity and builds the preview from the
 * intent that launch started, so the intent holds exactly what launch put in. One test checks that
 * playback starts at once and the bars hide after a delay. It also checks that a touch brings the
 * bars back and that the operation button pauses and shows the big play image. The other test
 * checks that sharing reaches only installed apps: an item without its app gives a toast, and an
 * item whose package is installed sends ACTION_SEND to that package with the video path.
 */
package dji.pilot.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.VideoView;

import dji.pilot.R;
import dji.pilot.store.DJIStoreActivity;
import dji.pilot.usercenter.mode.VideoPreviewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DJIVideoPreviewActivityTest {

    /**
     * launch needs an activity to start from, so a store activity is built as the caller and the
     * started intent is taken from its shadow.
     */
    static DJIVideoPreviewActivity start() {
        Activity from = Robolectric.buildActivity(DJIStoreActivity.class).setup().get();
        VideoPreviewInfo info = new VideoPreviewInfo();
        info.path = "file:///sdcard/DJI/album/c.mp4";
        DJIVideoPreviewActivity.launch(from, info, 0, 16);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(DJIVideoPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheVideoAndHidesTheBarsAfterAWhile() {
        DJIVideoPreviewActivity activity = start();
        VideoView video = (VideoView) activity.findViewById(R.id.video_preview_vv);
        assertEquals("file:///sdcard/DJI/album/c.mp4", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertFalse(activity.findViewById(R.id.video_preview_play_big_img).isShown());
        // Advancing the main looper by 2600 ms runs delayed tasks due in that time. The head bar
        // must be hidden by then, and one ACTION_DOWN sent to the activity must show it again.
        ShadowLooper.idleMainLooper(2600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(activity.findViewById(R.id.video_preview_head_ly).isShown());
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.findViewById(R.id.video_preview_head_ly).isShown());

        // The operation button pauses the playing video and brings back the big play image that
        // was hidden during playback.
        activity.findViewById(R.id.video_preview_operation_img).performClick();
        assertFalse(video.isPlaying());
        assertTrue(activity.findViewById(R.id.video_preview_play_big_img).isShown());
    }

    @Test
    public void sharesToAnInstalledSiteOnly() {
        DJIVideoPreviewActivity activity = start();
        activity.findViewById(R.id.video_preview_head_share_img).performClick();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.video_share_panel_lv);
        // Row 1's item id is the resource id of that site's share entry, so the click is sent with
        // that id, as a real row click would be.
        assertEquals(R.id.video_preview_share_youtube, items.getAdapter().getItemId(1));
        items.performItemClick(null, 1, items.getAdapter().getItemId(1));
        assertEquals("Install the YouTube app to share there.", ShadowToast.getTextOfLatestToast());

        PackageInfo youku = new PackageInfo();
        youku.packageName = "com.youku.phone";
        // Installing a package through the shadow package manager satisfies the check; the panel
        // is then opened again and row 0 clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(youku);
        activity.findViewById(R.id.video_preview_head_share_img).performClick();
        items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.video_share_panel_lv);
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        // The share intent is started directly, with no chooser, and is bound to the installed
        // package.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.youku.phone", share.getPackage());
        assertEquals("file:///sdcard/DJI/album/c.mp4", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
