/*
 * Reacts to the splash ad once it is displayed. Shows and clicks are recorded through AppPrefs,
 * and a skip or the end of the ad's time both leave for the function screen through the owning
 * listener's activity.
 */
package app.clean.ui;

import android.util.Log;
import android.view.View;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galbenex.SplashActivity;

public class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    public final SplashAdLoadListener owner;

    public SplashInteractionListener(SplashAdLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d("SplashActivity", "onAdClicked");
        // Clicks and shows are recorded with code 2, the same code SplashAdLoadListener uses for
        // splash ad errors.
        AppPrefs.recordAdClick(owner.activity, 2);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d("SplashActivity", "onAdShow");
        AppPrefs.recordAdShow(owner.activity, 2);
    }

    @Override
    public void onAdSkip() {
        Log.d("SplashActivity", "onAdSkip");
        // Skipping and timing out take the same exit, so the user reaches the function screen
        // either way.
        SplashActivity.skipToFunction(owner.activity);
    }

    @Override
    public void onAdTimeOver() {
        Log.d("SplashActivity", "onAdTimeOver");
        SplashActivity.skipToFunction(owner.activity);
    }
}
