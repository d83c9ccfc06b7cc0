/*
 * Drives UploadVideoToActivity through a full Youku sign-in and sign-out under Robolectric. The
 * Youku button must start DJIYoukuYoutubeLoginActivity for a result with LOGIN_TYPE 1. That launch
 * intent goes to DJIYoukuYoutubeLoginActivityTest.signInToYouku, which completes the web sign-in,
 * and the screen's result code and intent come back through receiveResult. The test then checks
 * the account panel and UploadAccountStore, and then that a confirmed sign-out resets both the
 * store and the Youku login held by ShareAccountManager.
 */
package dji.pilot2.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot2.mine.manager.UploadAccountStore;
import dji.pilot2.share.account.ShareAccountManager;
import dji.pilot2.share.activity.DJIYoukuYoutubeLoginActivity;
import dji.pilot2.share.activity.DJIYoukuYoutubeLoginActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoToActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before the activity is built, because signInToYouku requests
        // its sign-in page and does not start the server itself.
        StandInServer.start();
    }

    @Test
    public void signsInToYoukuStoresTheSiteAndNameAndSignsOutOnConfirm() throws Exception {
        final UploadVideoToActivity activity = Robolectric.buildActivity(UploadVideoToActivity.class).setup().get();
        final View info = activity.findViewById(R.id.upload_type_info_panel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.choose_upload_type_panel).getVisibility());

        activity.findViewById(R.id.youku_button).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DJIYoukuYoutubeLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.intent.getIntExtra("LOGIN_TYPE", 0));
        ShadowActivity signIn = shadowOf(DJIYoukuYoutubeLoginActivityTest.signInToYouku(login.intent));
        shadowOf(activity).receiveResult(login.intent, signIn.getResultCode(), signIn.getResultIntent());

        // The info panel can show only after receiveResult has returned, so Wait.until polls for
        // it and the checks below see the state after the result is handled.
        Wait.until(() -> info.getVisibility() == View.VISIBLE);
        assertEquals("Pilot on Youku", ((TextView) activity.findViewById(R.id.upload_user_name)).getText().toString());
        assertEquals("youku", UploadAccountStore.getInstance().getUploadSite());
        assertEquals("Pilot on Youku", UploadAccountStore.getInstance().getUserName());

        activity.findViewById(R.id.upload_sign_out_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sign out of Youku?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the dialog click, so the hidden panel and the reset
        // store are in place before the asserts.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, info.getVisibility());
        assertEquals("none", UploadAccountStore.getInstance().getUploadSite());
        assertFalse(ShareAccountManager.getInstance().getYoukuLogin().isLoggedIn());
    }
}
