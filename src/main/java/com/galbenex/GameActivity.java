/*
 * Hosts one WebView as the whole screen, with JavaScript on and its own client, loads the intent's
 * data string into it, and destroys the view when the activity goes.
 */
package com.galbenex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.clean.ui.GameWebViewClient;

/**
 * A page in a WebView: loads the address the intent carries as its data, and every link it
 * follows stays in the same WebView (GameWebViewClient).
 */
public class GameActivity extends Activity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // game pages run on script
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new GameWebViewClient(this));
        setContentView(webView);
        String url = getIntent().getDataString();
        // An intent without data leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown, releasing the page it
        // holds.
        webView.destroy();
        super.onDestroy();
    }
}
