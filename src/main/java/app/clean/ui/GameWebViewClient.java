/*
 * WebViewClient for the game screen that keeps every navigated URL inside the same WebView.
 */
package app.clean.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galbenex.GameActivity;

public class GameWebViewClient extends WebViewClient {
    public final GameActivity activity;

    public GameWebViewClient(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true tells the WebView the host has already handled the URL by loading it
        // itself.
        return true;
    }
}
