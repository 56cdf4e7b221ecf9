// Stand-in for the ad SDK's TTAppDownloadListener (com.bytedance.sdk.openadsdk): download states of an ad's app.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String name, String appName);

    void onDownloadPaused(long total, long current, String name, String appName);

    void onDownloadFailed(long total, long current, String name, String appName);

    void onDownloadFinished(long total, String name, String appName);

    void onInstalled(String name, String appName);
}
