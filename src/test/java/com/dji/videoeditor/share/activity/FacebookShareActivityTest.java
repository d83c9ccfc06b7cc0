/*
 * Drives FacebookShareActivity under Robolectric. Given a link, title and description, it posts
 * them to the feed path on StandInServer during setup and shows an alert whose OK button finishes
 * the screen. Without a link, it finishes during create.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import dji.pilot.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareActivityTest {
    /** The link is posted to the user's feed at once and the outcome shown; OK closes. */
    @Test
    public void postsTheLinkAndReportsIt() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("SHARE_URL", "http://video-editor.example/share/v/f1")
                .putExtra("SHARE_TITLE", "Lake").putExtra("SHARE_DESC", "Over the lake");
        FacebookShareActivity activity = Robolectric.buildActivity(FacebookShareActivity.class, intent).setup().get();
        // The alert appears only once the post has an outcome, so waiting for it means the post
        // has already been recorded.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        List<String> posts = StandInServer.posted("facebook.example/me/feed");
        // The expected body is the three extras form-encoded in order: ":" and "/" in the URL
        // become %3A and %2F, and the space in the description becomes +.
        assertTrue(posts.toString(), posts.contains("link=http%3A%2F%2Fvideo-editor.example%2Fshare%2Fv%2Ff1&name=Lake&description=Over+the+lake"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Shared on Facebook", org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the finish queued by the OK click before isFinishing is read.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** Without the link to share, or without any extras, the screen closes. */
    @Test
    public void withoutTheLinkTheScreenCloses() {
        Intent intent = new Intent().putExtra("SHARE_TITLE", "Lake").putExtra("SHARE_DESC", "Over the lake");
        for (Intent i : new Intent[] { intent, new Intent() }) {
            assertTrue(Robolectric.buildActivity(FacebookShareActivity.class, i).create().get().isFinishing());
        }
    }
}
