/*
 * Loads the URL from the "web_url" extra in a full-screen WebView with JavaScript on. The
 * WebViewClient keeps followed links inside this view instead of handing them to another app.
 */
package com.brinedor.videoDownloadSimple;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the page of its "web_url" extra. */
public class WebActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("web_url"));
    }
}
