package dji.pilot.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import dji.midware.data.manager.P3.DeviceManager;
import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.assistant.activity.DJIAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIAssistantActivityTest {

    @Test
    public void liveVideoCountsFramesAndTakesTheStreamsAspect() throws Exception {
        DeviceManager.getInstance().start();
        DJIAssistantActivity activity = Robolectric.buildActivity(DJIAssistantActivity.class).setup().get();
        final TextView fps = (TextView) activity.findViewById(R.id.fpv_fps);
        assertEquals(View.VISIBLE, fps.getVisibility());
        activity.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        final View preview = activity.findViewById(R.id.video_previewer_surface);
        int height = activity.findViewById(R.id.fpv_content_view).getHeight();
        assertTrue(height > 0);
        Wait.until(() -> preview.getLayoutParams().width == (int) (1280f / 720 * height));
        // the readout shows the frames of the last second: the stream runs at about 30
        Wait.until(() -> fps.getText().toString().matches("[1-9]\\d* FPS"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        DeviceManager.getInstance().stop();
    }
}
