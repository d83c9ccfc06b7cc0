/*
 * Opens DJIStoreActivity and checks that its WebView was told to load the store's index page.
 */
package dji.pilot.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import dji.pilot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DJIStoreActivityTest {

    @Test
    public void showsTheStorePage() {
        DJIStoreActivity activity = Robolectric.buildActivity(DJIStoreActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.store_webview);
        // The shadow records the last URL passed to the WebView, without fetching it.
        assertEquals("http://store.example/index.html", shadowOf(page).getLastLoadedUrl());
    }
}
