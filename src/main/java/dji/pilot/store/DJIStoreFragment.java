/*
 * Shop tab that shows the store web page in a WebView; DJIStoreActivity shares its loadStore
 * setup. The fragment keeps its WebView so onBackPressed can consume back presses while the page
 * has history, and returns false otherwise so the host handles back.
 */
package dji.pilot.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dji.pilot.R;
import dji.pilot.publics.objects.BaseFragment;

/** The shop tab: the store's web page. Back goes back in the page's history first. */
public class DJIStoreFragment extends BaseFragment {
    /** The store page. */
    public static final String STORE_URL = "http://store.example/index.html";

    /**
     * Null until createContentView runs; onBackPressed assumes the view has been created.
     */
    private WebView webView = null;

    /** Shows the store page in webView, following its links inside it. */
    static void loadStore(WebView webView) {
        // A plain WebViewClient keeps link navigation inside this view instead of handing links to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(STORE_URL);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_view, container, false);
        webView = (WebView) view.findViewById(R.id.store_webview);
        view.findViewById(R.id.store_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back image leaves the whole host activity, not just one step of the page
                // history.
                activity.finishThis();
            }
        });
        loadStore(webView);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // true tells the host the press was used; false lets the host do its own back handling.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
