// Stand-in for the ad SDK's express ad loader NativeExpressAD (com.qq.e.ads.nativ): no network, a request with a position id gets plain ad views showing it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    /**
     * Error reported for a request without a position id.
     */
    public static final int ERROR_NO_POS_ID = 4001;

    private final Context context;
    private final ADSize adSize;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private VideoOption videoOption;
    private int maxVideoDuration;

    public NativeExpressAD(Context context, ADSize adSize, String appId, String posId,
                           NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onADLoaded(List<NativeExpressADView> adList);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }

    /**
     * The video option and the maximum duration are only stored in this stub and change nothing,
     * while the SDK applies them to the video ads it loads.
     */
    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    /**
     * The result arrives later on the main thread, as the SDK's does.
     */
    public void loadAD(final int count) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    listener.onNoAD(new AdError(ERROR_NO_POS_ID, "广告位ID为空"));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<NativeExpressADView>();
                // This stub always returns at least one ad, even for a count of 0 or less, and
                // reports onNoAD only for a missing position id; the SDK can also report onNoAD
                // when it has no ad to serve.
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new NativeExpressADView(context, adSize, posId, listener));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
