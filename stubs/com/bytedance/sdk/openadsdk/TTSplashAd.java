// Stand-in for the ad SDK's splash ad TTSplashAd (com.bytedance.sdk.openadsdk): a plain view showing the slot's code id, with a skip button and a 5 s countdown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {
    /**
     * How long the splash stays before it reports the time over.
     */
    public static final long SHOW_TIME_MS = 5000;

    private final Context context;
    private final AdSlot adSlot;
    private FrameLayout splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shown reports once the view is on screen (posted, so a listener set right after adding the
     * view hears it); the countdown runs while it is on screen.
     */
    public View getSplashView() {
        if (splashView != null) {
            return splashView;
        }
        final Runnable timeOver = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdTimeOver();
                }
            }
        };
        final Runnable show = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The type is always 2 in this stub, here and in onAdClicked, while the SDK
                    // passes the interaction type of the ad it served.
                    listener.onAdShow(splashView, 2);
                }
            }
        };
        splashView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                post(show);
                postDelayed(timeOver, SHOW_TIME_MS);
            }

            @Override
            protected void onDetachedFromWindow() {
                removeCallbacks(show);
                removeCallbacks(timeOver);
                super.onDetachedFromWindow();
            }
        };
        TextView content = new TextView(context);
        content.setText(adSlot.getCodeId());
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.WHITE);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(splashView, 2);
                }
            }
        });
        splashView.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setPadding(24, 12, 24, 12);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashView.removeCallbacks(timeOver);
                if (listener != null) {
                    listener.onAdSkip();
                }
            }
        });
        splashView.addView(skip, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return splashView;
    }
}
