/*
 * Shows a splash screen that loads one of two kinds of splash ad, chosen by AdConfig.type, and
 * then opens FunctionActivity. Type 1 builds a SplashAD with this activity as its
 * SplashADListener. Type 2 uses TTAdNative with a SplashAdLoadListener and arms a 5000 ms fallback
 * message 1 on messageHandler. On Android M and later, loading waits for runtime permissions. The
 * activity then leaves through tryFinishSplash (gated by the resumed flag), navigateToFunction
 * (direct), or a delayed LaunchMainRunnable after a type 1 load failure.
 */
package com.galbenex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdSdkHelper;
import app.clean.model.AdConfig;
import app.clean.ui.LaunchMainRunnable;
import app.util.AdConfigSelector;
import app.util.AppPrefs;
import app.util.WeakMessageHandler;
import app.clean.ui.SplashAdLoadListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity implements SplashADListener, WeakMessageHandler.MessageListener {
    public TTAdNative ttAdNative;
    /**
     * Set in onStop and never reset; for type 2, any onResume after the activity has once been
     * stopped navigates straight on.
     */
    public boolean stopped;
    /**
     * Written only through setJumped; once true, the timeout message 1 no longer navigates.
     */
    public boolean jumped;
    /**
     * Delivers messages to onMessage; it is set to null in onDestroy, and the onResume and
     * permission-result paths check for null before using it.
     */
    public WeakMessageHandler messageHandler = new WeakMessageHandler(this);

    /**
     * Acts as a two-step gate for tryFinishSplash: a call made while the activity is not in the
     * foreground only sets it, and the next onResume completes the exit.
     */
    public boolean resumed = false;
    public ViewGroup adContainer;
    public SplashAD splashAd;
    /**
     * Minimum time the splash stays up after a failed type 1 load, measured from requestStartTime
     * in onNoAD.
     */
    public int adTimeoutMs = 2000;
    public long requestStartTime = 0;
    public ImageView splashHolder;
    public TextView skipView;
    /**
     * Runs the LaunchMainRunnable posted by onNoAD; onDestroy clears it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public AdConfig adConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adContainer = findViewById(R.id.splash_container);
        skipView = findViewById(R.id.skip_view);
        splashHolder = findViewById(R.id.splash_holder);

        // The logo stays visible only when the launching intent carries need_logo=true; a missing
        // extra counts as false.
        if (!getIntent().getBooleanExtra("need_logo", false)) {
            findViewById(R.id.app_logo).setVisibility(View.GONE);
        }

        // onResume and onRequestPermissionsResult also read adConfig.type, so it is assigned here
        // before any load path runs.
        adConfig = AdConfigSelector.selectFallbackAdConfig(this);
        // From M onward, checkPermissionsAndLoad may defer the load until
        // onRequestPermissionsResult; older versions have no runtime permissions, so the ad loads
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissionsAndLoad();
        } else {
            // 1: 广点通开屏广告, 2: 头条开屏广告
            if (adConfig.type == 1) {
                loadSplashAd(this, adContainer, skipView, adConfig.appId, adConfig.adId, this, 5000);
            }else if (adConfig.type == 2) {
                // For type 2 the skip text and placeholder image are hidden. Message 1 is armed
                // before the load starts, so onMessage moves on after 5000 ms unless jumped has
                // been set by then.
                skipView.setVisibility(View.GONE);
                splashHolder.setVisibility(View.GONE);
                ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);
                //设置广告超时时间
                messageHandler.sendEmptyMessageDelayed(1, 5000);
                loadTtSplashAd(adConfig.adId);
            }
        }
        // Push start and launch counting run on every create, whatever the ad type or permission
        // outcome.
        PushAgent.getInstance(this).onAppStart();
        AppPrefs.recordAppStart(this);
        // Read, add one, write back; e.g. a stored count of 3 becomes 4.
        AppPrefs.setLaunchCount(this, AppPrefs.getLaunchCount(this) + 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a LaunchMainRunnable still queued by onNoAD, so it cannot start FunctionActivity
        // after this activity is destroyed.
        mainHandler.removeCallbacksAndMessages(null);
        messageHandler = null;
    }

    @Override
    public void onADClicked() {
        // getExt can be null, in which case an empty string is logged; the 1 passed to tracking
        // marks the type 1 ad.
        Log.i("SplashActivity", "SplashADClicked clickUrl: " + (this.splashAd.getExt() != null ? this.splashAd.getExt().get("clickUrl") : ""));
        AppPrefs.trackAdClick(this, 1);
    }

    /**
     * 倒计时回调，返回广告还将被展示的剩余时间。
     *
     * @param millisUntilFinished 剩余毫秒数
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i("SplashActivity", "SplashADTick " + millisUntilFinished + "ms");
        // Rounds remaining seconds to the nearest whole number: 4600 ms shows 5 and 1400 ms shows
        // 1.
        skipView.setText(getString(R.string.click_to_skip) + " " + Math.round(millisUntilFinished / 1000f));
    }

    @Override
    public void onADExposure() {
        Log.i("SplashActivity", "SplashADExposure");
        AppPrefs.trackAdExposure(this, 1);
    }

    @Override
    public void onADPresent() {
        Log.i("SplashActivity", "SplashADPresent");
        // INVISIBLE hides the image but keeps its layout space.
        splashHolder.setVisibility(View.INVISIBLE); // 广告展示后把预设的开屏图片隐藏起来
    }

    @Override
    public void onADDismissed() {
        Log.i("SplashActivity", "SplashADDismissed");
        // Exits only if the activity is resumed; otherwise tryFinishSplash just sets resumed, and
        // the next onResume finishes the splash.
        tryFinishSplash();
    }

    /**
     * 加载开屏失败时会触发该回调，该回调参数给出了加载失败的错误信息
     *
     * @param adError 错误信息
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(
                "SplashActivity",
                String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(),
                        adError.getErrorMsg())
        );
        AppPrefs.trackAdFailure(this, 1);
        // Error code 2001 finishes the activity without opening FunctionActivity.
        if (adError.getErrorCode() == 2001) {
            finish();
            return;
        }
        // Example with adTimeoutMs 2000: a failure after 500 ms waits 1500 ms more, and a failure
        // after 2600 ms waits 0.
        long alreadyDelayMills = System.currentTimeMillis() - requestStartTime;//从拉广告开始到onNoAD已经消耗了多少时间
        long shouldDelayMills = alreadyDelayMills > adTimeoutMs ? 0 : adTimeoutMs
                - alreadyDelayMills;//为开屏保证一个最短展示时间，避免加载失败后立刻跳离
        mainHandler.postDelayed(new LaunchMainRunnable(this), shouldDelayMills);
    }

    @Override
    public void onMessage(Message msg) {
        // Only message 1, the 5000 ms type 2 timeout, acts here, and only while jumped is false.
        if (msg.what == 1 && !jumped) {
            navigateToFunction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause clears resumed, so it is true here only if tryFinishSplash ran while paused (for
        // example, the ad was dismissed in the background). The splash then finishes on return.
        // Otherwise this first resume just arms the flag.
        if (adConfig.type == 1) {
            if (resumed) {
                tryFinishSplash();
            }
            resumed = true;
        } else if (adConfig.type == 2) {
            // Cancels the pending timeout first, so onMessage cannot trigger a second navigation.
            if (stopped) {//开屏广告点击回来后，直接跳过开屏
                if (messageHandler != null) {
                    messageHandler.removeCallbacksAndMessages(null);
                }
                navigateToFunction();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, tryFinishSplash defers instead of starting FunctionActivity.
        resumed = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events are consumed, so they do not close the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * If resumed, starts FunctionActivity, clears the ad container, hides the skip text and
     * finishes. Otherwise it only sets resumed, relying on onResume to call it again.
     */
    public final void tryFinishSplash() {
        if (resumed) {
            startActivity(new Intent(this, FunctionActivity.class));
            adContainer.removeAllViews();
            skipView.setVisibility(View.GONE);
            finish();
        } else {
            resumed = true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public final void checkPermissionsAndLoad() {
        // Collects only those of the three permissions not yet granted. If none remain, the ad
        // loads exactly as in onCreate; otherwise they are requested under code 1024.
        List<String> permissions = new ArrayList<String>();
        if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissions.size() == 0) {
            if (adConfig.type == 1) {
                loadSplashAd(this, adContainer, skipView, adConfig.appId, adConfig.adId, this, 5000);
            } else if (adConfig.type == 2) {
                skipView.setVisibility(View.GONE);
                splashHolder.setVisibility(View.GONE);
                ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);
                //设置广告超时时间
                messageHandler.sendEmptyMessageDelayed(1, 5000L);
                loadTtSplashAd(adConfig.adId);
            }
        } else {
            String[] requestPermissions = new String[permissions.size()];
            permissions.toArray(requestPermissions);
            // The result arrives in onRequestPermissionsResult, which matches request code 1024.
            requestPermissions(requestPermissions, 1024);
        }

    }

    /**
     * Returns false on the first PERMISSION_DENIED entry; an empty array returns true.
     */
    public final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public final void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // Stamped before the SplashAD is built, so onNoAD measures elapsed time from the start of
        // the request.
        requestStartTime = System.currentTimeMillis();
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("tag_s1", "value_s1");
        extras.put("tag_s2", "value_s2");
        Log.i("SplashActivity", "appId = " + appId + " posId = " + posId);
        // Kept in splashAd so onADClicked can read its ext map. Results come back through this
        // class's SplashADListener callbacks, and every caller passes 5000 as fetchDelay.
        splashAd = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay, extras);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1024 with every permission granted loads the ad as in onCreate. Any denial or other
        // request code shows a toast, opens this package's app details settings, and finishes
        // without reaching FunctionActivity.
        if (requestCode == 1024 && allGranted(grantResults)) {
            if (adConfig.type == 1) {
                loadSplashAd(this, adContainer, skipView, adConfig.appId, adConfig.adId, this, 5000);
            } else if (adConfig.type == 2) {
                skipView.setVisibility(View.GONE);
                splashHolder.setVisibility(View.GONE);
                ttAdNative = AdSdkHelper.getAdManager().createAdNative(this);
                //设置广告超时时间
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessageDelayed(1, 5000L);
                }
                loadTtSplashAd(adConfig.adId);
            }
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Requires ttAdNative to be set; every caller creates it just before. The request asks for
     * 1080x1920 images with deep links, and uses a 5000 ms load timeout.
     */
    public final void loadTtSplashAd(String codeId) {
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        ttAdNative.loadSplashAd(adSlot, new SplashAdLoadListener(this), 5000);
    }

    /**
     * Static helpers give other objects access to this activity's navigation and state.
     */
    public static void skipToFunction(SplashActivity splashActivity) {
        splashActivity.navigateToFunction();
    }

    /**
     * Unlike tryFinishSplash, this skips the resumed gate and leaves the skip view as it is.
     */
    public final void navigateToFunction() {
        startActivity(new Intent(this, FunctionActivity.class));
        adContainer.removeAllViews();
        finish();
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setJumped(SplashActivity splashActivity, boolean jumped) {
        splashActivity.jumped = jumped;
        return jumped;
    }

    public static WeakMessageHandler getMessageHandler(SplashActivity splashActivity) {
        return splashActivity.messageHandler;
    }

    public static ViewGroup getAdContainer(SplashActivity splashActivity) {
        return splashActivity.adContainer;
    }
}
