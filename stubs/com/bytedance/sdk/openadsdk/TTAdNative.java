// Stand-in for the ad SDK's ad loader TTAdNative (com.bytedance.sdk.openadsdk): no network, a request with a code id gets plain ads built from it.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    /**
     * Error reported for a request without a code id.
     */
    public static final int ERROR_NO_CODE_ID = 40001;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    private static boolean hasCodeId(AdSlot adSlot) {
        return adSlot.getCodeId() != null && adSlot.getCodeId().length() > 0;
    }

    /**
     * Results arrive later on the main thread, as the SDK's do.
     */
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a null or empty code id fails; any other id is accepted without a server
                // call, whereas the SDK can report no fill.
                if (!hasCodeId(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "广告位ID为空");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<TTFeedAd>();
                // Always delivers the requested count, at least one, so 0 or a negative count
                // gives one ad and 5 gives five; the SDK may return fewer.
                for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                    ads.add(new TTFeedAd(adSlot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    /**
     * The ad is ready at once, so the load timeout is never reached.
     */
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "广告位ID为空");
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, adSlot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(adSlot)) {
                    listener.onError(ERROR_NO_CODE_ID, "广告位ID为空");
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(adSlot));
                // Nothing to download: the video counts as cached at once.
                listener.onRewardVideoCached();
            }
        });
    }
}
