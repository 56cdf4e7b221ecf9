/*
 * Loads a reward video for FunctionActivity. On success it stores the ad in the activity and
 * attaches the interaction listener and the download listener. Both listeners keep this loader as
 * owner, which gives them the activity and the expressFlag that decides what closing the ad does.
 * Load errors are only logged.
 */
package app.clean.ui;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbenex.FunctionActivity;

// TTAdNative.RewardVideoAdListener that sets up listeners when ad loads
public class RewardVideoLoader implements TTAdNative.RewardVideoAdListener {
    public final FunctionActivity activity;
    public final boolean expressFlag;

    public RewardVideoLoader(FunctionActivity activity, boolean expressFlag) {
        this.activity = activity;
        this.expressFlag = expressFlag;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("FunctionActivity", message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        Log.v("FunctionActivity", "rewardVideoAd loaded");
        FunctionActivity.setRewardVideoAd(activity, ad);
        // The ad is read back from the activity after it is stored, so the listeners are attached
        // to the instance the activity now holds.
        FunctionActivity.getRewardVideoAd(activity).setRewardAdInteractionListener(new RewardAdListener(this));
        FunctionActivity.getRewardVideoAd(activity).setDownloadListener(new DownloadStatusListener(this));
    }

    @Override
    public void onRewardVideoCached() {
        Log.v("FunctionActivity", "rewardVideoAd video cached");
    }
}
