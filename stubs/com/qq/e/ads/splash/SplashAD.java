// Stand-in for the ad SDK's splash ad SplashAD (com.qq.e.ads.splash): no network; fetches and shows at once a plain view with the position id, ticks for 5 s, then dismisses; skip dismisses at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class SplashAD {
    /**
     * Error reported for a request without a position id, and when the ad is not on screen within
     * fetchDelay.
     */
    public static final int ERROR_NO_POS_ID = 4001;
    public static final int ERROR_TIMEOUT = 4011;
    /**
     * How long the splash stays, in ticks of one second.
     */
    public static final long SHOW_TIME_MS = 5000;

    private final SplashADListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> ext = new HashMap<String, String>();
    private long remaining = SHOW_TIME_MS;
    private boolean presented;
    private boolean finished;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish();
            listener.onNoAD(new AdError(ERROR_TIMEOUT, "开屏广告拉取超时"));
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (finished) {
                return;
            }
            if (remaining <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(remaining);
            remaining -= 1000;
            mainHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Fetches the ad and shows it in adContainer; skipContainer is the app's own skip button.
     * Nothing on screen within fetchDelay ms reports onNoAD.
     */
    public SplashAD(final Activity activity, final ViewGroup adContainer, final View skipContainer,
                    String appId, final String posId, final SplashADListener listener, int fetchDelay,
                    Map<String, String> extras) {
        // appId and extras are ignored by this stub and no request is made, while the SDK loads
        // the splash ad over the network.
        this.listener = listener;
        mainHandler.postDelayed(timeout, fetchDelay);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.length() == 0) {
                    finish();
                    listener.onNoAD(new AdError(ERROR_NO_POS_ID, "广告位ID为空"));
                    return;
                }
                TextView adView = new TextView(activity) {
                    @Override
                    protected void onAttachedToWindow() {
                        super.onAttachedToWindow();
                        present();
                    }

                    @Override
                    protected void onDetachedFromWindow() {
                        super.onDetachedFromWindow();
                        finish();
                    }
                };
                adView.setText(posId);
                adView.setGravity(Gravity.CENTER);
                adView.setBackgroundColor(Color.WHITE);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                if (skipContainer != null) {
                    skipContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                adContainer.addView(adView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public Map<String, String> getExt() {
        return ext;
    }

    private void present() {
        if (presented || finished) {
            return;
        }
        presented = true;
        mainHandler.removeCallbacks(timeout);
        listener.onADPresent();
        listener.onADExposure();
        mainHandler.post(tick);
    }

    private void dismiss() {
        if (finished) {
            return;
        }
        finish();
        listener.onADDismissed();
    }

    private void finish() {
        finished = true;
        mainHandler.removeCallbacks(timeout);
        mainHandler.removeCallbacks(tick);
    }
}
