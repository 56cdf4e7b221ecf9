/*
 * Handles the outcome of the splash ad request for SplashActivity. On error or timeout it marks
 * the activity as jumped and moves on to the function screen; only an error is recorded, with code
 * 2. On success it marks the activity jumped, clears the activity's pending handler work, puts the
 * ad's view into the ad container and hands later ad events to a SplashInteractionListener.
 */
package app.clean.ui;

import android.util.Log;
import android.view.View;

import androidx.annotation.MainThread;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galbenex.SplashActivity;

public class SplashAdLoadListener implements TTAdNative.SplashAdListener {
    public final SplashActivity activity;

    public SplashAdLoadListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @MainThread
    @Override
    public void onError(int code, String message) {
        Log.d("SplashActivity", "onError = " + message);
        SplashActivity.setJumped(activity, true);
        AppPrefs.recordAdError(activity, 2);
        SplashActivity.skipToFunction(activity);
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        Log.d("SplashActivity", "开屏广告请求成功");
        SplashActivity.setJumped(activity, true);
        // The handler may be null, hence the check. Removing all its callbacks and messages stops
        // anything queued from acting after the ad has arrived.
        if (SplashActivity.getMessageHandler(activity) != null) {
            SplashActivity.getMessageHandler(activity).removeCallbacksAndMessages(null);
        }
        if (ad == null) {
            return;
        }
        View adView = ad.getSplashView();
        // The container is emptied first so only the ad view remains in it.
        SplashActivity.getAdContainer(activity).removeAllViews();
        SplashActivity.getAdContainer(activity).addView(adView);
        ad.setSplashInteractionListener(new SplashInteractionListener(this));
    }

    @MainThread
    @Override
    public void onTimeout() {
        Log.d("SplashActivity", "onTimeout");
        SplashActivity.setJumped(activity, true);
        SplashActivity.skipToFunction(activity);
    }
}
