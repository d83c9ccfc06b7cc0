/*
 * Checks that WebLanscapeActivity takes its heading from the title extra, loads the url extra into
 * its WebView and asks for sensor landscape orientation.
 */
package dji.pilot2.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;

import dji.pilot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLanscapeActivityTest {

    @Test
    public void showsThePageInLandscape() {
        Intent intent = new Intent().putExtra("url", "http://pilotv2.cloud.example/artwork/a1").putExtra("title", "Flight 1");
        WebLanscapeActivity activity = Robolectric.buildActivity(WebLanscapeActivity.class, intent).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("Flight 1", ((TextView) activity.findViewById(R.id.v2_web_title)).getText().toString());
        WebView webView = (WebView) activity.findViewById(R.id.v2_web_view);
        // getLastLoadedUrl is the shadow's record of the last loadUrl call, so the page itself is
        // never fetched.
        assertEquals("http://pilotv2.cloud.example/artwork/a1", shadowOf(webView).getLastLoadedUrl());
    }
}
