/*
 * Checks WeiboShareActivity's round trip. It posts the share, finishes, and an activity is then
 * started on the application whose intent serves as the answer. Launched as a new instance, that
 * answer only finishes. Delivered through newIntent to the first instance still held by its
 * controller, it shows the "Shared on Weibo" alert.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dji.videoeditor.Films;

import dji.pilot.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareActivityTest {
    /**
     * Signed in through the Weibo app, the share is posted; the app's answer starting the closed
     * screen again ends there, and reaches a sending screen still open.
     */
    @Test
    public void sharesAndReportsTheAnswer() throws Exception {
        StandInServer.start();
        Intent intent = new Intent().putExtra("SHARE_URL", "http://video-editor.example/share/v/w1").putExtra("SHARE_TITLE", "Lake")
                .putExtra("SHARE_DESC", "Over the lake").putExtra("SHARE_FILEPATH", Films.film("a.mp4", 1000000).getPath());
        ActivityController<WeiboShareActivity> sender = Robolectric.buildActivity(WeiboShareActivity.class, intent).setup();
        WeiboShareActivity activity = sender.get();
        // The screen finishes after sending, before any answer is looked at.
        Wait.until(activity::isFinishing);
        ShadowApplication app = shadowOf(activity.getApplication());
        // The answer is started on the application rather than on the finished screen, so it is
        // read from the application's shadow.
        Wait.until(() -> app.peekNextStartedActivity() != null);
        assertTrue(StandInServer.posted("weibo.example/2/statuses/share").toString().contains("share%2Fv%2Fw1"));

        Intent answer = app.getNextStartedActivity();
        // A fresh instance built from the answer finishes without showing the alert.
        assertTrue(Robolectric.buildActivity(WeiboShareActivity.class, answer).setup().get().isFinishing());
        // Delivers the same answer to the original controller's onNewIntent, even though that
        // screen is finishing.
        sender.newIntent(answer);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Shared on Weibo", shadowOf(alert).getMessage().toString());
    }
}
