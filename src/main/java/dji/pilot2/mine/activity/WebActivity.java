/*
 * Screen with a title bar over a WebView, set up entirely in onCreate from the intent's extras;
 * the back button finishes it.
 */
package dji.pilot2.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot2.DJIActivityNoFullScreen;
import dji.publics.DJIUI.DJIOriLayout;

/**
 * A web page (extra "url") under a title bar (extra "title"); links open in the same page. A
 * subclass sets landscape before onCreate to keep its own orientation.
 */
public class WebActivity extends DJIActivityNoFullScreen {
    protected boolean landscape = false;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_web);
        // Only the default case sets the orientation from the device; when landscape is true this
        // call is skipped.
        if (!landscape) {
            DJIOriLayout.setOrientationByDevice(this);
        }
        ((TextView) findViewById(R.id.v2_web_title)).setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.v2_web_view);
        // Without a client, the WebView would hand link taps to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the view stays blank instead of loading null.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    public void onClickHandler(View v) {
        if (v.getId() == R.id.v2_web_back_button) {
            finish();
        }
    }
}
