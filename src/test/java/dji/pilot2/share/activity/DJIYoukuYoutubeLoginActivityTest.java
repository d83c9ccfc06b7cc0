/*
 * Tests DJIYoukuYoutubeLoginActivity, the web sign-in screen picked by LOGIN_TYPE, and
 * DJIYoutubeCreateChannelActivity. In these tests LOGIN_TYPE 1 is Youku, 2 is YouTube, and 0 fails
 * at once. Sign-in needs no browser: the test posts the sign-in form itself with HttpUtils, then
 * hands the outcome to the screen's WebViewClient. For Youku that outcome is the redirect URL; for
 * YouTube it is the page text returned from the evaluated JavaScript. assertResult checks every
 * finished screen.
 */
package dji.pilot2.share.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.usercenter.utils.HttpUtils;
import dji.pilot2.share.account.ShareAccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJIYoukuYoutubeLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
    }

    static DJIYoukuYoutubeLoginActivity start(int loginType) {
        Intent intent = new Intent().putExtra("LOGIN_TYPE", loginType);
        return Robolectric.buildActivity(DJIYoukuYoutubeLoginActivity.class, intent).setup().get();
    }

    /**
     * Success and failure both return result code 1, and only LOGIN_RESULT tells them apart. Its
     * default is the opposite of the expected value, so a missing extra fails the check.
     */
    static void assertResult(DJIYoukuYoutubeLoginActivity activity, int loginType, boolean success) {
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getResultCode());
        assertEquals(loginType, shadow.getResultIntent().getIntExtra("LOGIN_TYPE", -1));
        assertEquals(success, shadow.getResultIntent().getBooleanExtra("LOGIN_RESULT", !success));
    }

    /** Signs in on Youku's page as the user would and follows its redirect; returns the screen. */
    public static DJIYoukuYoutubeLoginActivity signInToYouku(Intent intent) throws Exception {
        final DJIYoukuYoutubeLoginActivity activity = Robolectric.buildActivity(DJIYoukuYoutubeLoginActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.v2_youku_youtube_login_webview);
        ShadowWebView shadow = shadowOf(webView);
        // Posts the sign-in form to the address the WebView was told to load. The reply carries
        // the redirect as url= inside a quoted attribute.
        String page = HttpUtils.request(shadow.getLastLoadedUrl(), "user=pilot&password=secret1");
        // Takes everything after url= up to the next double quote. For example, in ...url=abc"...
        // group 1 is abc.
        Matcher redirect = Pattern.compile("url=([^\"]+)").matcher(page);
        assertTrue(redirect.find());
        // A true return shows the client handled the redirect itself instead of letting the
        // WebView follow it.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, redirect.group(1)));
        Wait.until(() -> activity.isFinishing());
        return activity;
    }

    @Test
    public void youkuSignInOnItsPageEndsWithTheToken() throws Exception {
        // Logs out first, so this test runs the full sign-in rather than the already-signed-in
        // case checked below.
        ShareAccountManager.getInstance().getYoukuLogin().logout();
        DJIYoukuYoutubeLoginActivity activity = signInToYouku(new Intent().putExtra("LOGIN_TYPE", 1));
        assertResult(activity, 1, true);
        assertTrue(ShareAccountManager.getInstance().getYoukuLogin().isLoggedIn());
        // signed in already: done at once
        assertResult(start(1), 1, true);
        // no site: failed at once
        assertResult(start(0), 0, false);
    }

    @Test
    public void youtubeSignInReadsTheCodeFromThePageTitle() throws Exception {
        final DJIYoukuYoutubeLoginActivity activity = start(2);
        WebView webView = (WebView) activity.findViewById(R.id.v2_youku_youtube_login_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://accounts.youtube.example/o/oauth2/auth?"));
        String approval = "http://accounts.youtube.example/o/oauth2/approval";
        String page = HttpUtils.request(approval + "?redirect_uri=urn", "user=pilot&password=secret1");
        // The finished approval page makes the client evaluate script to read the page. The
        // callback below supplies that script's answer.
        shadow.getWebViewClient().onPageFinished(webView, approval);
        // what the page's script answers: a JSON string with '<' written as \u003C
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("\"" + page.replace("<", "\\u003C").replace("\"", "\\\"") + "\"");
        Wait.until(() -> activity.isFinishing());
        assertResult(activity, 2, true);
        assertTrue(ShareAccountManager.getInstance().getYoutubeLogin().isLoggedIn());
    }

    @Test
    public void theChannelPageOpensHiddenWithTheTokenAndClosesOnceSent() throws Exception {
        String token = ShareAccountManager.getInstance().getYoutubeLogin().getToken();
        DJIYoutubeCreateChannelActivity activity = Robolectric.buildActivity(DJIYoutubeCreateChannelActivity.class).setup().get();
        // The channel page is loaded by a posted step, so the main looper runs before the WebView
        // is inspected.
        ShadowLooper.idleMainLooper();
        WebView webView = (WebView) activity.findViewById(R.id.v2_webview_youtube_create_channel);
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals("http://www.youtube.example/create_channel?access_token=" + token, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.youtube.example/create_channel?access_token=" + token);
        // A page finishing at the create address itself does not close the screen; only the later
        // done address does.
        assertFalse(activity.isFinishing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.youtube.example/create_channel/done");
        assertTrue(activity.isFinishing());
    }
}
