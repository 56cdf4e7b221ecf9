/*
 * Maps each download callback of the feed ad to a resource text on fragment.btnCreative. Every
 * callback checks the button for null first, so a report that arrives while the fragment has no
 * button does nothing and is not queued for later.
 */
package app.image.listeners;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.galbenex.R;
import com.galbenex.fragment.FunctionFragment;

/**
 * Shows the download state of the result screen's TT feed ad on its button. hideAdView clears the
 * button, so later reports are dropped.
 */
public class FunctionDownloadListener implements TTAppDownloadListener {
    public final FunctionFragment fragment;

    public FunctionDownloadListener(FunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onIdle() {
        // The idle state puts the button back to its plain download text.
        if (fragment.btnCreative != null) {
            fragment.btnCreative.setText(R.string.download_now);
        }
    }

    @Override
    public void onDownloadActive(long total, long current, String name, String appName) {
        if (fragment.btnCreative != null) {
            // The total-above-zero guard keeps the division from failing. For example, 30 of 120
            // bytes gives 30 × 100 / 120 = 25. The product is computed in long before the cast to
            // int.
            int percent = total > 0 ? (int) (current * 100 / total) : 0;
            // The percent is the format argument of function_ad_downloading, so that string must
            // take one integer.
            fragment.btnCreative.setText(fragment.btnCreative.getContext()
                    .getString(R.string.function_ad_downloading, percent));
        }
    }

    @Override
    public void onDownloadPaused(long total, long current, String name, String appName) {
        if (fragment.btnCreative != null) {
            fragment.btnCreative.setText(R.string.function_ad_download_paused);
        }
    }

    @Override
    public void onDownloadFailed(long total, long current, String name, String appName) {
        if (fragment.btnCreative != null) {
            fragment.btnCreative.setText(R.string.function_ad_download_failed);
        }
    }

    @Override
    public void onDownloadFinished(long total, String name, String appName) {
        if (fragment.btnCreative != null) {
            fragment.btnCreative.setText(R.string.function_ad_download_finished);
        }
    }

    @Override
    public void onInstalled(String name, String appName) {
        if (fragment.btnCreative != null) {
            fragment.btnCreative.setText(R.string.function_ad_installed);
        }
    }
}
