package app.ads;

import android.content.Context;

import app.util.AppPrefs;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Manages the advertising sdk initialization.
 */
public class AdSdkHelper {
    /**
     * Flag for TTAdSdk initialized.
     */
    public static boolean mIsTTAdSdkInit = false;

    /**
     * Get global TTAdManage instance from sdk.
     *
     * @return TTAdManager instance.
     */
    public static TTAdManager getAdManager() {
        // Callers must run init or start first. The flag is set only after TTAdSdk.init returns,
        // so an init that throws leaves it false and this keeps throwing.
        if (!mIsTTAdSdkInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Initialize sdk's environment.
     *
     * @param context Context instance. Use ApplicationContext is convenience.
     */
    public static void init(Context context) {
        // Later calls do nothing, so a context passed after the first successful call is ignored.
        if (!mIsTTAdSdkInit) {
            TTAdSdk.init(context, buildConfig(context));
            mIsTTAdSdkInit = true;
        }
    }

    /**
     * If sdk's environment already initialized, start to use it immediately.
     * If not initialized, initialize environment firstly.
     *
     * @param context Context instance. ApplicationContext is suggested here.
     */
    public static void start(Context context) {
        // Same as init: the first call initializes and later calls are no-ops.
        init(context);
    }

    /**
     * Build sdk's configuration via builder mode, include application id,
     * application name and direct download settings.
     *
     * @param context Context instance.
     * @return sdk's configuration.
     */
    public static TTAdConfig buildConfig(Context context) {
        // The context is used only to resolve the app name string from AppPrefs.
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false) // Whether to use TextureView for video playing.
                .appName(context.getString(AppPrefs.getAppNameResId(context)))
                .titleBarTheme(1) // Title Bar's pop style.
                .allowShowNotify(true) // Whether allow ad download tips to be shown.
                .allowShowPageWhenScreenLock(true) // Whether allow page to be shown when the screen is locked.
                .debug(false) // Sdk's debug log.
                .directDownloadNetworkType(4, 3) // Networks which allow to download silently.
                .supportMultiProcess(false) // Whether support multi-process.
                .build();
    }
}
