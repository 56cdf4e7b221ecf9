// Stand-in for the ad SDK's TTNativeAd (com.bytedance.sdk.openadsdk): a native ad the app draws itself, and its interaction listener.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTNativeAd {
    String getDescription();

    List<TTImage> getImageList();

    TTImage getIcon();

    /**
     * 2 and 3 browse, 4 downloads an app, 5 dials.
     */
    int getInteractionType();

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTAppDownloadListener listener);

    /**
     * A tap on one of clickViews reports onAdClicked, on one of creativeViews onAdCreativeClick; the
     * container on screen reports onAdShow.
     */
    void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                    List<View> creativeViews, View dislikeView,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
