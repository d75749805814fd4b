package com.gardatix.androiddrawing;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page shipped in the app's assets.
 */
public class WebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, with no layout file.
        WebView webView = new WebView(this);
        setContentView(webView);
        // The android_asset path reads from the app's bundled assets, with no network.
        webView.loadUrl("file:///android_asset/privacy_policy.html");
    }
}
