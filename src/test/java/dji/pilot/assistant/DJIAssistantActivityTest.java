/*
 * Tests DJIAssistantActivity's live video with DeviceManager started around each test. The surface
 * texture callbacks are called by hand, since nothing here creates a TextureView surface.
 * Wait.until drives the main looper while the stream's work arrives from other threads.
 */
package dji.pilot.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import dji.midware.data.manager.P3.DeviceManager;
import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.assistant.activity.DJIAssistantActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DJIAssistantActivityTest {

    @Test
    public void liveVideoCountsFramesAndTakesTheStreamsAspect() throws Exception {
        DeviceManager.getInstance().start();
        DJIAssistantActivity activity = Robolectric.buildActivity(DJIAssistantActivity.class).setup().get();
        final TextView fps = (TextView) activity.findViewById(R.id.fpv_fps);
        assertEquals(View.VISIBLE, fps.getVisibility());
        // Nothing creates the texture under Robolectric, so the activity is handed a 640 by 360
        // surface directly.
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        final View preview = activity.findViewById(R.id.video_previewer_surface);
        int height = activity.findViewById(R.id.fpv_content_view).getHeight();
        assertTrue(height > 0);
        // The preview width follows the stream's 1280 by 720 aspect, not the 640 by 360 surface: a
        // height of 360 gives a width of 640.
        Wait.until(() -> preview.getLayoutParams().width == (int) (1280f / 720 * height));
        // the readout shows the frames of the last second: the stream runs at about 30
        Wait.until(() -> fps.getText().toString().matches("[1-9]\\d* FPS"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        DeviceManager.getInstance().stop();
    }

    @Test
    public void aNewSurfaceShowsTheVideoAndTheFpsTimerEndsWithTheScreen() throws Exception {
        DeviceManager.getInstance().start();
        // The threads alive before setup are recorded, so that only the Timer- threads created by
        // this screen are picked out afterwards.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<DJIAssistantActivity> controller = Robolectric.buildActivity(DJIAssistantActivity.class).setup();
        Set<Thread> timers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Timer-")) {
                timers.add(t);
            }
        }
        assertFalse(timers.isEmpty());
        DJIAssistantActivity activity = controller.get();
        // the surface goes away (app in the background) and a new one comes back
        SurfaceTexture first = new SurfaceTexture(0);
        activity.onSurfaceTextureAvailable(first, 640, 360);
        // The first texture is destroyed before a second one arrives, as when the app goes to the
        // background.
        activity.onSurfaceTextureDestroyed(first);
        SurfaceTexture second = new SurfaceTexture(0);
        final AtomicBoolean drawn = new AtomicBoolean();
        // The flag is set once a frame reaches the new texture, proving that video is drawn onto
        // it.
        second.setOnFrameAvailableListener(texture -> drawn.set(true));
        activity.onSurfaceTextureAvailable(second, 640, 360);
        Wait.until(drawn::get);

        controller.pause().stop().destroy();
        // Destroying the screen must end every timer thread it started.
        Wait.until(() -> timers.stream().noneMatch(Thread::isAlive));
        DeviceManager.getInstance().stop();
    }
}
