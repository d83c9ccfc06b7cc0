/*
 * Follows TwitterShareActivity from launch to posted tweet. With no stored token it starts
 * TwitterWebsiteActivity for a result, and the test drives that sign-in page to its callback and
 * hands the result back. It then waits for the token, edits the message and sends it. The second
 * test checks that a null or empty film path finishes the screen at create.
 */
package com.dji.videoeditor.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.dji.videoeditor.Films;

import dji.pilot.R;
import dji.pilot.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareActivityTest {
    /** Without a token Twitter's sign-in page opens; its verifier gets the token, then the tweet posts. */
    @Test
    public void signsInThenTweets() throws Exception {
        StandInServer.start();
        String page = "http://video-editor.example/share/v/t1";
        Intent intent = new Intent().putExtra("SHARE_URL", page).putExtra("SHARE_TITLE", "Lake")
                .putExtra("SHARE_DESC", "Over the lake").putExtra("SHARE_FILEPATH", Films.film("a.mp4", 1000000).getPath());
        TwitterShareActivity activity = Robolectric.buildActivity(TwitterShareActivity.class, intent).setup().get();
        EditText message = (EditText) activity.findViewById(R.id.twitter_share_msg);
        // The message is prefilled from the film and the share URL, with the link last.
        assertEquals("My 0:10 aerial film: " + page, message.getText().toString());

        Wait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        TwitterWebsiteActivity website = Robolectric.buildActivity(TwitterWebsiteActivity.class, signIn).setup().get();
        WebView web = (WebView) website.findViewById(R.id.twitter_webview);
        // The page's WebViewClient must intercept the address Films.allow gives for the sign-in
        // page (returning true), which ends TwitterWebsiteActivity with RESULT_OK.
        String back = Films.allow(shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        assertEquals(Activity.RESULT_OK, shadowOf(website).getResultCode());
        // The two screens are built separately, so the sign-in result is delivered to the share
        // screen by hand.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, shadowOf(website).getResultIntent());
        // The token arrives after the result, so the test waits for a non-empty one before tapping
        // share.
        Wait.until(() -> !activity.tokenStore.getToken().isEmpty());

        message.setText("Over the lake " + page);
        activity.findViewById(R.id.btn_twitter_share).performClick();
        Wait.until(activity::isFinishing);
        assertEquals("Tweet posted", ShadowToast.getTextOfLatestToast());
        // Spaces in the tweet appear as %20 in the recorded body, not as +.
        assertTrue(StandInServer.posted("twitter.example/1.1/statuses/update.json").toString().contains("Over%20the%20lake"));
    }

    /** Without the film's path, or with an empty one, the screen closes. */
    @Test
    public void withoutTheFilmTheScreenCloses() {
        // Both null and "" count as no film, and create() alone must finish the screen.
        for (String path : new String[] { null, "" }) {
            Intent intent = new Intent().putExtra("SHARE_URL", "http://video-editor.example/share/v/t1").putExtra("SHARE_TITLE", "Lake")
                    .putExtra("SHARE_DESC", "Over the lake").putExtra("SHARE_FILEPATH", path);
            assertTrue(Robolectric.buildActivity(TwitterShareActivity.class, intent).create().get().isFinishing());
        }
    }
}
