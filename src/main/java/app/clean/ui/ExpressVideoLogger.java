/*
 * Logs selected video playback events of express feed ads under the "FunctionActivity" tag and
 * takes no other action. Loading, ready, error and page open or close events are logged. Init,
 * start, pause and complete are deliberately left empty, so nothing in this class changes app
 * state or the ad's playback.
 */
package app.clean.ui;

import android.util.Log;

import com.galbenex.FunctionActivity;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

// NativeExpressMediaListener that logs video play events for express feed ads
public class ExpressVideoLogger implements NativeExpressMediaListener {
    public final FunctionActivity activity;

    public ExpressVideoLogger(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVideoInit(NativeExpressADView adView) {
    }

    @Override
    public void onVideoLoading(NativeExpressADView adView) {
        Log.i("FunctionActivity", "onVideoLoading");
    }

    @Override
    public void onVideoReady(NativeExpressADView adView, long duration) {
        Log.i("FunctionActivity", "onVideoReady");
    }

    @Override
    public void onVideoStart(NativeExpressADView adView) {
    }

    @Override
    public void onVideoPause(NativeExpressADView adView) {
    }

    @Override
    public void onVideoComplete(NativeExpressADView adView) {
    }

    @Override
    public void onVideoError(NativeExpressADView adView, AdError error) {
        // Only the event name is logged, so the AdError's code and message do not appear in the
        // log.
        Log.i("FunctionActivity", "onVideoError");
    }

    @Override
    public void onVideoPageOpen(NativeExpressADView adView) {
        Log.i("FunctionActivity", "onVideoPageOpen");
    }

    @Override
    public void onVideoPageClose(NativeExpressADView adView) {
        Log.i("FunctionActivity", "onVideoPageClose");
    }
}
