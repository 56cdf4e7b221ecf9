// Stand-in for the ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk): init keeps the config, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager adManager;

    /**
     * Ignores context; each call replaces the manager.
     */
    public static void init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(config);
    }

    /**
     * Null until init has run.
     */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
