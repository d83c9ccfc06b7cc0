/*
 * Checks YoutubeCreateChannelActivity. It loads a channel page in its WebView and shows the view
 * when the page finishes. When the finished page is the address Films.allow gives, it starts
 * VideoShareActivity with the same file_path and my_work extras and finishes.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dji.videoeditor.Films;

import dji.pilot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeCreateChannelActivityTest {
    /** The channel page shows; once the channel is made the film's upload form opens again. */
    @Test
    public void channelMadeReopensTheUploadForm() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("file_path", "/films/a.mp4").putExtra("my_work", false);
        YoutubeCreateChannelActivity activity = Robolectric.buildActivity(YoutubeCreateChannelActivity.class, intent).setup().get();
        // Runs posted main-thread work so the page load is issued before its URL is read.
        ShadowLooper.idleMainLooper();
        WebView web = (WebView) activity.findViewById(R.id.webview_youtube_create_channel);
        String url = shadowOf(web).getLastLoadedUrl();
        // Robolectric fires no page callbacks, so onPageFinished is called by hand for each page.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());

        String done = Films.allow(url);
        Films.get(done);
        shadowOf(web).getWebViewClient().onPageFinished(web, done);
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoShareActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("/films/a.mp4", upload.getStringExtra("file_path"));
        // The default of true makes this pass only if my_work was carried over as false.
        assertEquals(false, upload.getBooleanExtra("my_work", true));
        assertTrue(activity.isFinishing());
    }
}
