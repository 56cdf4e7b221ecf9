/*
 * Reacts to the reward video's lifecycle for the owning RewardVideoLoader. The owner's expressFlag
 * decides what closing the ad does. When it is true, the function list is refreshed, the close
 * time is saved and the GDT ad view is released. When it is false, the scan fragment starts
 * cleaning and the activity's counters are reset. The verification callback's result is stored in
 * the activity as its reward-ready flag.
 */
package app.clean.ui;

import android.util.Log;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbenex.FunctionActivity;
import com.galbenex.fragment.FunctionFragment;
import com.galbenex.fragment.ScanFragment;

public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    public final RewardVideoLoader owner;

    public RewardAdListener(RewardVideoLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClose() {
        Log.v("FunctionActivity", "rewardVideoAd close");
        if (owner.expressFlag) {
            FunctionFragment fragment = FunctionActivity.readFunctionFragment(owner.activity);
            if (fragment != null) {
                fragment.refreshList();
            }
            // The close time is saved even when no function fragment is present, so AppPrefs
            // always receives it on an express close.
            AppPrefs.saveRewardAdCloseTime(owner.activity, System.currentTimeMillis());
            if (FunctionActivity.readGdtAdView(owner.activity) != null) {
                FunctionActivity.readGdtAdView(owner.activity).destroy();
                // The GDT view is destroyed and then set to null, so later code that checks for
                // null will not reuse the destroyed view.
                FunctionActivity.setGdtAdView(owner.activity, null);
            }
        } else {
            ScanFragment fragment = FunctionActivity.readScanFragment(owner.activity);
            if (fragment != null) {
                fragment.startClean();
                // Counters are reset only when a scan fragment exists and cleaning has started.
                // With no fragment, closing the ad changes nothing.
                owner.activity.resetCounters();
            }
        }
    }

    @Override
    public void onAdShow() {
        Log.v("FunctionActivity", "rewardVideoAd show");
    }

    @Override
    public void onAdVideoBarClick() {
        Log.v("FunctionActivity", "rewardVideoAd bar click");
    }

    @Override
    public void onRewardVerify(boolean verified, int amount, String name) {
        Log.v("FunctionActivity", "verify:" + verified);
        // A false verification stores false, so the ready flag tracks only the latest verification
        // result.
        FunctionActivity.setRewardVideoReady(owner.activity, verified);
    }

    @Override
    public void onVideoComplete() {
        Log.v("FunctionActivity", "rewardVideoAd complete");
    }

    @Override
    public void onVideoError() {
        Log.v("FunctionActivity", "rewardVideoAd error");
    }
}
