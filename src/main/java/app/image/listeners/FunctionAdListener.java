/*
 * Implements the feed ad's interaction callbacks by logging each one and counting it through
 * AppPrefs. Every count is keyed by platform 2 and the ad position taken from fragment.activity.
 */
package app.image.listeners;

import android.util.Log;
import android.view.View;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galbenex.fragment.FunctionFragment;

/**
 * The result screen's TT feed ad: clicks and shows are recorded with platform 2 at the activity's
 * ad position, as FunctionActivity records its GDT ad with platform 1.
 */
public class FunctionAdListener implements TTNativeAd.AdInteractionListener {
    public final FunctionFragment fragment;

    public FunctionAdListener(FunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        Log.d("FunctionFragment", "TT feed ad clicked");
        // Counting is skipped when the fragment has no activity, since both the context and the
        // position come from it.
        if (fragment.activity != null) {
            AppPrefs.recordAdClick(fragment.activity, 2, fragment.activity.getAdPosition());
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        // A creative click counts under the same key as a plain click, so the totals cannot tell
        // the two apart.
        Log.d("FunctionFragment", "TT feed ad creative clicked");
        if (fragment.activity != null) {
            AppPrefs.recordAdClick(fragment.activity, 2, fragment.activity.getAdPosition());
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        Log.d("FunctionFragment", "TT feed ad show");
        if (fragment.activity != null) {
            // Shows go to the show key, which is ad_show_2_ followed by the position.
            AppPrefs.recordAdExposure(fragment.activity, 2, fragment.activity.getAdPosition());
        }
    }
}
