// Stand-in for the ad SDK's feed ad TTFeedAd (com.bytedance.sdk.openadsdk): a plain app-download ad whose text is its slot's code id; no images, nothing is downloaded.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final AdSlot adSlot;
    private Activity downloadActivity;
    private TTAppDownloadListener downloadListener;

    TTFeedAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public String getDescription() {
        // The text is the slot's code id, not served ad copy as the SDK gives.
        return adSlot.getCodeId();
    }

    @Override
    public List<TTImage> getImageList() {
        return new ArrayList<TTImage>();
    }

    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public int getInteractionType() {
        // Fixed for every ad, whatever the slot; the SDK reports the type of the served ad.
        return 4;
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    /**
     * The listener is told the current state at once: the app is not downloaded.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        if (listener != null) {
            // onIdle is the only call the listener ever gets; no progress, finish or install
            // follows.
            listener.onIdle();
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           List<View> creativeViews, View dislikeView,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTFeedAd.this);
                }
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTFeedAd.this);
                }
            });
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(this);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(TTFeedAd.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }
}
