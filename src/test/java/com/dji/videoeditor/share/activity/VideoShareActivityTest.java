/*
 * Exercises VideoShareActivity, the upload screen for one film. It covers sign-in through an
 * in-page WebView (YouTube, or Youku under the zh-rCN locale), the upload with its status
 * messages, the title check and the login type kept in prefs. setUp builds the screen for a fresh
 * film and replaces the static updateHandler, so every message the upload sends is recorded in
 * events as "what/status/arg1". record() reads the film's saved ShareRecord afresh, so assertions
 * see what was saved rather than an object held from earlier.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dji.videoeditor.Films;
import com.dji.videoeditor.production.MyProductionActivity;
import com.dji.videoeditor.share.model.ShareRecord;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoShareActivityTest {
    File film;
    VideoShareActivity activity;
    WebView web;
    /**
     * Copy-on-write because the test reads the list in polled conditions while upload messages may
     * still be arriving.
     */
    final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        film = Films.film("a.mp4", 1000000);
        activity = Robolectric.buildActivity(VideoShareActivity.class, new Intent().putExtra("file_path", film.getPath())).setup().get();
        web = (WebView) activity.findViewById(R.id.loginWebView);
        // Installed after setup(), so only messages sent from here on are recorded; the cast
        // assumes every message carries a ShareRecord in obj.
        VideoShareActivity.updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.what + "/" + ((ShareRecord) msg.obj).status + "/" + msg.arg1);
            }
        };
    }

    /**
     * A new ShareRecord per call reloads the film's saved title, isNew and status instead of
     * reusing an earlier read.
     */
    ShareRecord record() {
        return new ShareRecord(film.getPath());
    }

    /** Not signed in: upload asks YouTube's sign-in, then uploads with progress until the share is ready. */
    @Test
    public void youtubeSignInThenUploadWithProgressAndShareStatus() throws Exception {
        ((EditText) activity.findViewById(R.id.etShareUploadTitle)).setText("Lake");
        // With no one signed in, the upload opens the YouTube sign-in in the web view instead of
        // starting.
        activity.findViewById(R.id.btnShareUpload).performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        // The sign-in page's HTML is fetched and handed straight to the HTML_PARSER bridge, as the
        // page's script would, and that is what ends the sign-in here.
        String page = Films.get(shadowOf(web).getLastLoadedUrl());
        ((HtmlParserModern) shadowOf(web).getJavascriptInterface("HTML_PARSER")).processHTML(page);

        // "5/3/100" is the final message, so once it is seen every earlier event is in the list.
        Wait.until(() -> events.contains("5/3/100"));
        assertEquals(MyProductionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Lake", record().title);
        assertTrue(record().isNew);
        assertEquals("1/1/0", events.get(0));
        // what/status/progress: started, ten or more steps of progress, registered, shared, all done
        assertTrue(events.toString(), events.size() >= 14 && events.get(5).startsWith("2/1/"));
        // The run must close with progress at 100 followed by the three closing messages in
        // exactly this order.
        assertEquals("[2/1/100, 1/2/100, 3/3/100, 5/3/100]", events.subList(events.size() - 4, events.size()).toString());
        // A YouTube sign-in leaves LOGIN_TYPE at 2; the Youku tests expect 1.
        assertEquals(2, activity.prefs.getInt("LOGIN_TYPE", 0));
    }

    /** In China the Youku sign-in shows; no log-out while its upload runs. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void youkuSignInAndNoLogOutWhileUploading() throws Exception {
        // Grows the film by 1 << 20 = 1048576 bytes, so the upload is still running when log-out
        // is tapped right after it starts.
        Files.write(film.toPath(), new byte[1 << 20], StandardOpenOption.APPEND);
        View signedIn = activity.findViewById(R.id.shareLogin);
        activity.findViewById(R.id.btnShareLoginYouku).performClick();
        String back = Films.allow(shadowOf(web).getLastLoadedUrl());
        // The redirect must be intercepted by the client; the signed-in panel then shows and the
        // web view is hidden.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        Wait.until(() -> signedIn.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.getVisibility());

        activity.findViewById(R.id.btnShareUpload).performClick();
        // Log-out is refused mid-upload: a toast explains and the signed-in panel stays visible.
        activity.findViewById(R.id.btnShareLoginOut).performClick();
        assertEquals("An upload is running: log out when it ends", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, signedIn.getVisibility());
        // Once the saved record reaches status 3, log-out goes through and isLoggedIn("youku")
        // turns false.
        Wait.until(() -> record().status == 3);
        activity.findViewById(R.id.btnShareLoginOut).performClick();
        assertEquals(View.GONE, signedIn.getVisibility());
        assertFalse(VideoShareActivity.isLoggedIn("youku"));
    }

    /** In China, the Youku sign-in an upload asked for is kept for the next film, as the button's is. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void youkuSignInForAnUploadIsKept() throws Exception {
        activity.findViewById(R.id.btnShareUpload).performClick();
        String back = Films.allow(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        Wait.until(() -> record().status == 3);
        // Although the upload asked for this sign-in rather than the Youku button, it is stored
        // just the same, as LOGIN_TYPE 1.
        assertEquals(1, activity.prefs.getInt("LOGIN_TYPE", 0));
    }

    @Test
    public void restrictedTitleIsRefused() {
        ((EditText) activity.findViewById(R.id.etShareUploadTitle)).setText("<b>Lake</b>");
        activity.findViewById(R.id.btnShareUpload).performClick();
        // The refusal shows in a dialog whose title view names the reason; the screen stays open
        // and no "<film path>.info" file is written.
        TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ve_delete_confirm_title);
        assertTrue(tip.getText().toString().contains("angle brackets"));
        assertFalse(activity.isFinishing());
        assertFalse(new File(film + ".info").exists());
    }

    /** Before API 17 a page's script reaches every public method of a bridge, so none is added there. */
    @Test
    public void noScriptBridgeBeforeApi17() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is static final, so it is set by reflection and restored in finally, so later
        // tests see the real level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            activity.findViewById(R.id.btnShareLoginYoutube).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(View.VISIBLE, web.getVisibility());
        // The sign-in page still shows, but no HTML_PARSER bridge is registered for it.
        assertNull(shadowOf(web).getJavascriptInterface("HTML_PARSER"));
    }

    @Test
    public void withoutAFilmTheScreenCloses() {
        // An intent without file_path finishes the screen during create.
        assertTrue(Robolectric.buildActivity(VideoShareActivity.class, new Intent()).create().get().isFinishing());
    }
}
