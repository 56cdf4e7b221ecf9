/*
 * Receives feed ad results for one slot and either stores the first ad in FunctionActivity or asks
 * for the same slot again. Retries happen only while the activity's retry count is below 2 and its
 * current ad config has type 2. The count is read here and reset to 0 on success. A finished
 * activity stops all further handling.
 */
package app.clean.ui;

import android.util.Log;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.galbenex.FunctionActivity;

import java.util.List;

// TTAdNative.FeedAdListener that fills in feed ad data when loaded
public class FeedAdLoader implements TTAdNative.FeedAdListener {
    public final FunctionActivity activity;
    public final String slotId;

    public FeedAdLoader(FunctionActivity activity, String slotId) {
        this.activity = activity;
        this.slotId = slotId;
    }

    @Override
    public void onError(int code, String message) {
        Log.d("FunctionActivity", "TT loadFeedAd error : " + code + ", " + message);
        // Checking for a finished activity first keeps a late callback from triggering requests or
        // state changes after the screen is gone.
        if (FunctionActivity.checkActivityFinishedStatic(activity)) {
            Log.d("FunctionActivity", "TT loadFeedAd error activity finished");
        } else if (FunctionActivity.readAdRetryCount(activity) < 2
                && FunctionActivity.readCurrentAdConfig(activity) != null
                && FunctionActivity.readCurrentAdConfig(activity).type == 2) {
            // The retry reuses the slotId given at construction, so every retry targets the same
            // ad slot.
            FunctionActivity.requestFeedAd(activity, slotId);
        } else {
            // The failure is recorded with type 2 and the activity's current ad position, but only
            // when no retry was issued.
            AppPrefs.recordAdFailure(activity, 2, FunctionActivity.readAdPosition(activity));
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        Log.d("FunctionActivity", "TT onFeedAdLoad");
        if (FunctionActivity.checkActivityFinishedStatic(activity)) {
            Log.d("FunctionActivity", "TT onFeedAdLoad activity finished");
        } else if (ads == null || ads.isEmpty() || ads.get(0) == null) {
            if (FunctionActivity.readAdRetryCount(activity) < 2
                    && FunctionActivity.readCurrentAdConfig(activity) != null
                    && FunctionActivity.readCurrentAdConfig(activity).type == 2) {
                FunctionActivity.requestFeedAd(activity, slotId);
            }
        } else {
            FunctionActivity.setAdRetryCount(activity, 0);
            // Only the first ad is kept, and any further ads in the list are dropped.
            FunctionActivity.setFeedAd(activity, ads.get(0));
        }
    }
}
