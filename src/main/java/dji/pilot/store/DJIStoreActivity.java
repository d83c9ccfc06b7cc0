/*
 * Full-screen host for the store page. It reuses the store_view layout and DJIStoreFragment's
 * loading, and uses back presses to step through the page's history before leaving.
 */
package dji.pilot.store;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseActivity;

/** The store page on its own screen (opened after sign-in with key_goto 1002). */
public class DJIStoreActivity extends BaseActivity {
    @net.a.a.a.b.c(a = R.id.store_webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_view);
        findViewById(R.id.store_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        // Uses the same setup as the shop tab, so both screens show the page the same way.
        DJIStoreFragment.loadStore(webView);
    }

    @Override
    public void onBackPressed() {
        // Steps back one page per press; the activity finishes only once the web history is at its
        // start.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finishThis();
        }
    }
}
