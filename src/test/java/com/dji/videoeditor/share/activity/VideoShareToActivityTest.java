/*
 * Covers VideoShareToActivity, the list of share targets for a film that is already uploaded.
 * setUp saves a ShareRecord with status 4, a videoId, title and description, gives the retriever a
 * frame of the film, and opens the screen for that path. The screen gets the page address from the
 * share server and stores it in the record's url; until then taps on targets start nothing and a
 * waiting label shows. Each target then receives the same url, title, description and file path,
 * either as extras to its own screen or, for WeChat, as a posted request.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dji.videoeditor.Films;
import com.dji.videoeditor.share.model.ShareRecord;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoShareToActivityTest {
    File film;
    String page;
    VideoShareToActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        film = Films.film("a.mp4", 1000000);
        // Registers a 64×36 frame at time 1 for the film; the WeChat check below expects the post
        // not to end with thumb=0.
        ShadowMediaMetadataRetriever.addFrame(film.getPath(), 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        ShareRecord record = new ShareRecord(film.getPath());
        record.status = 4;
        record.videoId = Films.shared(film);
        record.title = "Lake";
        record.desc = "Over the lake";
        record.save();
        // The expected address is built from the same videoId the saved record holds.
        page = "http://video-editor.example/share/v/" + record.videoId;
        activity = Robolectric.buildActivity(VideoShareToActivity.class, new Intent().putExtra("SHARE_PATH", film.getPath())).setup().get();
    }

    /** The share page address comes from the share server; without one the targets wait. Copy link copies it. */
    @Test
    public void sharePageArrivesAndCopyLinkCopiesIt() throws Exception {
        // This second film has no saved record, so its screen never gets a page address and
        // reports that with a toast.
        File unshared = Films.film("b.mp4", 2000000);
        VideoShareToActivity other = Robolectric.buildActivity(VideoShareToActivity.class, new Intent().putExtra("SHARE_PATH", unshared.getPath())).setup().get();
        Wait.until(() -> "The share page is not ready yet".equals(ShadowToast.getTextOfLatestToast()));
        other.findViewById(R.id.btnShareToFacebook).performClick();
        // A target tapped before the page exists starts no activity and leaves the waiting label
        // shown.
        assertNull(shadowOf(other).getNextStartedActivity());
        assertEquals(View.VISIBLE, other.findViewById(R.id.txShareToWaitingForPage).getVisibility());

        Wait.until(() -> activity.pageReady);
        assertEquals(View.GONE, activity.findViewById(R.id.txShareToWaitingForPage).getVisibility());
        // The address is written back to the saved record, which is reloaded here to check it.
        assertEquals(page, new ShareRecord(film.getPath()).url);

        activity.findViewById(R.id.btnShareToCopyLinker).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy link puts exactly the page address in the first item of the primary clip.
        assertEquals(page, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.btnShareToBack).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Facebook, Twitter and Weibo get the share in their screens; WeChat Moments gets it posted. */
    @Test
    public void targetsGetTheShare() throws Exception {
        Wait.until(() -> activity.pageReady);
        // buttons and screens are parallel arrays: the i-th button must start the i-th screen with
        // all four extras.
        int[] buttons = { R.id.btnShareToFacebook, R.id.btnShareToTwitter, R.id.btnShareToWeibo };
        Class<?>[] screens = { FacebookShareActivity.class, TwitterShareActivity.class, WeiboShareActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(page, intent.getStringExtra("SHARE_URL"));
            assertEquals("Lake", intent.getStringExtra("SHARE_TITLE"));
            assertEquals("Over the lake", intent.getStringExtra("SHARE_DESC"));
            assertEquals(film.getPath(), intent.getStringExtra("SHARE_FILEPATH"));
        }
        activity.findViewById(R.id.btnShareToWechat).performClick();
        // WeChat starts no screen; the test polls until the request has been recorded.
        Wait.until(() -> !StandInServer.posted("wechat.example/timeline").isEmpty());
        String post = StandInServer.posted("wechat.example/timeline").get(0);
        // The url parameter is the page address encoded with URLEncoder in UTF-8.
        assertTrue(post, post.contains("url=" + java.net.URLEncoder.encode(page, "UTF-8")) && !post.endsWith("thumb=0"));
    }
}
