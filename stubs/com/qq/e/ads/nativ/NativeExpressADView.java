// Stand-in for the ad SDK's express ad view NativeExpressADView (com.qq.e.ads.nativ): a plain view showing its position id, with a close button; exposure, clicks and the close reach the listener.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private boolean exposed;

    NativeExpressADView(Context context, ADSize adSize, String posId,
                        NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(toPixels(adSize.getWidth()),
                toPixels(adSize.getHeight())));
        setBackgroundColor(Color.WHITE);
        TextView content = new TextView(context);
        content.setText(posId);
        content.setGravity(Gravity.CENTER);
        content.setMinHeight(toPixels(120));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        });
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(toPixels(8), 0, toPixels(8), 0);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NativeExpressADView.this.listener != null) {
                    NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    private int toPixels(int dp) {
        if (dp == ADSize.FULL_WIDTH || dp == ADSize.AUTO_HEIGHT) {
            return dp;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * The view is built already, so rendering always succeeds; a destroyed view reports nothing.
     */
    public void render() {
        if (listener != null) {
            listener.onRenderSuccess(this);
        }
    }

    public void destroy() {
        listener = null;
        mediaListener = null;
        removeAllViews();
    }

    /**
     * No video event ever reaches this listener in this stub, since its ads are plain text views,
     * while the SDK reports video events to it for video ads.
     */
    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * A fresh object is built on each call, with the position id as both title and description and
     * the pattern always text; the SDK gives the data of the ad it served.
     */
    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return posId;
            }

            @Override
            public String getDesc() {
                return posId;
            }

            @Override
            public int getAdPatternType() {
                return AdPatternType.NATIVE_TEXT;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }

    /**
     * Exposure is reported once, the first time the view is on screen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposure(this);
        }
    }
}
