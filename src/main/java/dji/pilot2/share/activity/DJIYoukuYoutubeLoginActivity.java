/*
 * Runs an in-app WebView sign-in for Youku or YouTube, chosen by the LOGIN_TYPE extra, and returns
 * result code 1 with LOGIN_TYPE and LOGIN_RESULT extras. Youku signs in through YoukuLogin.login
 * on the WebView, or succeeds at once if already signed in. YouTube requests an auth URL, then a
 * WebViewClient reads the approval page, takes the code from its title and exchanges it for a
 * token. handleLoginResult turns a MSG_LOGIN_RESULT message on LoginHandler into the success or
 * failure finish.
 */
package dji.pilot2.share.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dji.pilot.R;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.pilot2.share.account.ShareAccountManager;
import dji.pilot2.share.account.YoukuLogin;
import dji.pilot2.share.account.YoutubeLogin;

import java.lang.ref.WeakReference;

public class DJIYoukuYoutubeLoginActivity extends DJIActivityNoFullScreen {

    private YoukuLogin youkuLogin;
    private YoutubeLogin youtubeLogin;

    // 0: none, 1: Youku, 2: YouTube
    private int loginType = 0;
    static int MSG_LOGIN_START = 0;
    static int MSG_LOGIN_RESULT = 1;
    static class LoginHandler extends Handler{
        /**
         * Holds the activity weakly, so a message delivered after the activity is collected does
         * nothing instead of keeping it alive.
         */
        private final WeakReference<DJIYoukuYoutubeLoginActivity> activityRef;

        public LoginHandler(DJIYoukuYoutubeLoginActivity activity){
            activityRef = new WeakReference<DJIYoukuYoutubeLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DJIYoukuYoutubeLoginActivity activity = activityRef.get();
            if (activity != null){
                activity.handleLoginResult(msg);
            }
            super.handleMessage(msg);
        }
    }

    WebView webView = null;
    LoginHandler handler = null;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v2_activity_youku_youtube_login);

        handler = new LoginHandler(this);
        webView = (WebView) findViewById(R.id.v2_youku_youtube_login_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(false);

        Intent intent = getIntent();
        if (intent != null) {
            loginType = intent.getIntExtra("LOGIN_TYPE", 0);
            if (loginType == 1) {
                youkuLogin = ShareAccountManager.getInstance().getYoukuLogin();
                startLogin();
            } else if (loginType == 2) {
                youtubeLogin = ShareAccountManager.getInstance().getYoutubeLogin();
                initYoutubeLogin();
            } else {
                // An unknown type, or no intent, returns failure with LOGIN_TYPE as read, for
                // example 0.
                finishWithFailure();
            }
        } else {
            finishWithFailure();
        }
    }

    final void finishWithFailure() {
        Intent intent = new Intent();
        intent.putExtra("LOGIN_TYPE", loginType);
        intent.putExtra("LOGIN_RESULT", false);
        // Result code 1 is the case DJIVideoUploadActivity.onActivityResult reads for login
        // results.
        setResult(1, intent);
        finish();
    }

    final void finishWithSuccess() {
        Intent intent = new Intent();
        intent.putExtra("LOGIN_TYPE", loginType);
        intent.putExtra("LOGIN_RESULT", true);
        setResult(1, intent);
        finish();
    }

    private void handleLoginResult(Message msg) {
        // The WebView is hidden for any message, but only MSG_LOGIN_RESULT finishes the screen.
        webView.setVisibility(View.GONE);
        if (msg.what == MSG_LOGIN_RESULT) {
            boolean result = msg.getData().getBoolean("result");
            if (result) {
                finishWithSuccess();
            } else {
                finishWithFailure();
            }
        }
    }

    private void extractAuthCode(String title) {
        if (title != null) {
            String codeMarker = "Success code=";
            // indexOf gives -1 when the marker is absent, so code_begin becomes 12, one less than
            // the marker's 13 characters, and the check below rejects it. With the marker at index
            // 20, code_begin is 33, and an end tag at 36 gives a 3-character code.
            int code_begin = title.indexOf(codeMarker) + codeMarker.length();
            int code_end = title.indexOf("</title>");
            if (code_end < code_begin){
                // Used when the literal end tag is missing or lies before the code, as in the
                // escaped JSON form of the page.
                code_end = title.indexOf("\\u003C/title");
            }
            // If the title has no code marker, or no end marker follows the code, there is no
            // exchange and no result, and the screen stays open.
            if (code_begin >= codeMarker.length() && code_end > code_begin){
                String authString = title.substring(code_begin, code_end);
                Log.v("share", authString);
                youtubeLogin.exchangeAuthCode(authString, new YoutubeTokenCallback(this));
            }
        } else {
            // A null page reports failure through the handler, which closes the screen.
            Bundle bundle = new Bundle();
            bundle.putBoolean("result", false);

            Message message = new Message();
            message.what = MSG_LOGIN_RESULT;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }   // end of extractAuthCode()

    /**
     * Reads the page that ends the sign-in (its title holds the code) and hands it to
     * extractAuthCode. The page comes back as a JSON string, with '<' written as \u003C.
     */
    final class YoutubeLoginWebViewClient extends WebViewClient implements ValueCallback<String> {
        YoutubeLoginWebViewClient(DJIYoukuYoutubeLoginActivity activity) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the approval page is read back; every other page loads without further
            // handling.
            if (url != null && url.contains("/o/oauth2/approval")) {
                view.evaluateJavascript("document.documentElement.outerHTML", this);
            }
        }

        @Override
        public void onReceiveValue(String page) {
            extractAuthCode(page);
        }
    }

    private void initYoutubeLogin(){
        // The client is set before the auth URL is requested, so the approval page is caught
        // whenever it loads.
        webView.setWebViewClient(new YoutubeLoginWebViewClient(this));
        youtubeLogin.requestAuthUrl(new YoutubeAuthUrlCallback(this));
    }

    private void startLogin() {
        // An existing Youku session finishes with success without showing any page.
        if (!youkuLogin.isLoggedIn()) {
            youkuLogin.login(new YoukuLoginCallback(this), webView);
        } else {
            finishWithSuccess();
        }
    }

    public void onClickHandler(View view){
        switch (view.getId()){
            case R.id.v2_youku_youtube_back_button:
                // Finishes without setResult, so the caller gets RESULT_CANCELED with no login
                // extras.
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume (){
        super.onResume();
        resumeWebView();
    }

    @Override
    public void onPause(){

        pauseWebView();
        super.onPause();
    }

    private void resumeWebView(){
        // Any exception from the WebView is ignored here and in pauseWebView.
        try {
            webView.onResume();
        }  catch (Exception ex){
        }
    }

    private void pauseWebView(){
        try {
            webView.onPause();
        }  catch (Exception ex){
        }
    }

}
