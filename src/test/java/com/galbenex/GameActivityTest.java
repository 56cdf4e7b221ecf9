/*
 * Starts the game activity with an address as its intent data and checks, through the WebView's
 * Robolectric shadow, that the page loads that address. It then checks that a tapped link loads in
 * the same WebView without another activity being started.
 */
package com.galbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void opensTheAddressAndKeepsLinksInItsWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .setData(Uri.parse("https://games.example.com/play"));
        // setup() drives the activity through create, start and resume, so the first load has
        // already been requested when the shadow is read.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        WebView webView = activity.webView;
        ShadowWebView page = shadowOf(webView);
        assertEquals("https://games.example.com/play", page.getLastLoadedUrl());

        // A tapped link loads in the same WebView, and no other app or screen opens.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example.com/level2"));
        // The client returns true and the last loaded URL changes to the link, which shows the
        // client loads the link itself instead of leaving it to the system.
        assertEquals("https://other.example.com/level2", page.getLastLoadedUrl());
        // A null next started activity proves no intent was fired for the link.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
