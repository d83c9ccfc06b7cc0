/*
 * Runs the wallpaper's SlideTask by hand on the root activity and follows one slide through to the
 * end. The index advances and a fade starts, and when the fade finishes the old bitmap has been
 * recycled and the place and name labels show the new background. Two more runs show the index
 * wrapping back to the first background.
 */
package dji.pilot.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import dji.pilot.R;
import dji.pilot.main.activity.DJIRootActivityLand;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIWallpaperTest {

    @Test
    public void slideshowCrossFadesToTheNextBackgroundAndTheTextsFollow() throws InterruptedException {
        DJIRootActivityLand activity = Robolectric.buildActivity(DJIRootActivityLand.class).setup().get();
        DJIWallpaper wallpaper = (DJIWallpaper) activity.findViewById(R.id.bg);
        // Running the task directly avoids waiting for its schedule. One run moves bgIndex from 0
        // to 1 and sets fading.
        new SlideTask(wallpaper).run();
        assertEquals(1, wallpaper.bgIndex);
        assertTrue(wallpaper.fading);
        // the fade steps every 10 ms on its own timer
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(wallpaper.fading);
        // The outgoing bitmap is recycled once the fade ends, so it must not be drawn again.
        assertTrue(wallpaper.previousBitmap.isRecycled());
        assertEquals("Norway", ((TextView) activity.findViewById(R.id.main_bg_place)).getText().toString());
        assertEquals("Lofoten", ((TextView) activity.findViewById(R.id.main_bg_name)).getText().toString());
        // after the last background it starts again from the first
        new SlideTask(wallpaper).run();
        new SlideTask(wallpaper).run();
        // Index 1 becomes 2 and then 0, so with three backgrounds the slideshow wraps after the
        // last one.
        assertEquals(0, wallpaper.bgIndex);
        // Creating the activity registered it on the default bus, so it is removed here to keep it
        // out of later tests.
        EventBus.getDefault().unregister(activity);
    }
}
