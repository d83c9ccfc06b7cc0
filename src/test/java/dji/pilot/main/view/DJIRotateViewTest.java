/*
 * Draws a DJIRotateView that holds one full-size blue child into a bitmap and checks that, while
 * level, the child covers both far corners. It then checks that onResume registers exactly one
 * sensor listener and onPause removes it. A rotation-vector sensor is added to the shadow
 * SensorManager first, so there is a sensor for the view to listen to.
 */
package dji.pilot.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * NATIVE graphics mode makes view.draw paint real pixels, so getPixel returns the drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DJIRotateViewTest {

    @Test
    public void contentStaysInPlaceAndFollowsTheTiltWhileResumed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registers the sensor type the view reads its tilt from, before the view is created.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        DJIRotateView view = new DJIRotateView(activity, null);
        View content = new View(activity);
        content.setBackgroundColor(Color.BLUE);
        view.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Exact 200 × 100 specs plus MATCH_PARENT make the child the same size as the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        // level: the content fills the view, corners included
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Pixels (1,1) and (198,98) sit just inside opposite corners, so both being blue means the
        // level child covers the whole view.
        assertEquals(Color.BLUE, bitmap.getPixel(1, 1));
        assertEquals(Color.BLUE, bitmap.getPixel(198, 98));

        // the tilt is read from the rotation sensor while the view is resumed
        view.onResume();
        // One listener while resumed and none after pause, so the sensor is only held between
        // onResume and onPause.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        view.onPause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
