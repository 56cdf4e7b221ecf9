/*
 * Hosts the app's main screen, placing either a scan fragment or a function fragment in the
 * R.id.main container and binding StorageCleanService to run scans. Scan progress is written into
 * shared fields, and refreshDialogThrottled copies it into a ScanResultDialog. One native ad is
 * loaded from one of two SDKs, chosen by the type of the AdConfig that AdConfigSelector returns,
 * with a shared retry count across both. Helper listener classes read and write the activity's
 * public fields through the static read/set accessors at the end. onCreate must create mHandler
 * before any fragment is shown, and ad callbacks call checkActivityFinished first so they stop
 * once the activity is finishing.
 */
package com.galbenex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.clean.ui.ActivityRefreshClickListener;
import app.clean.ui.ActivityServiceConnection;
import app.clean.ui.AdDelays;
import app.clean.ui.DelayedAdFallback;
import app.clean.ui.ExpressVideoLogger;
import app.clean.ui.ExtraActionClickListener;
import app.clean.ui.FeedAdLoader;
import app.clean.ui.ActivityFinishClickListener;
import app.clean.ui.IdleSplashRedirect;
import app.clean.PermissionSettingsClickListener;
import app.clean.ui.RescanClickListener;
import app.clean.ui.RewardVideoLoader;
import app.clean.ui.ScanProgressListener;
import app.clean.ui.WirelessSettingsClickListener;
import app.ads.AdSdkHelper;
import app.clean.check.CodeChecker;
import app.clean.model.AdConfig;
import app.clean.model.ScanCategory;
import app.clean.config.AdConfigStore;
import app.ui.CleanConfirmDialog;
import app.ui.LocationDialog;
import app.ui.RatingDialog;
import app.ui.ScanResultDialog;
import app.util.AdConfigSelector;
import app.util.AppPrefs;
import app.util.CleanStats;
import app.util.ForegroundListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galbenex.fragment.FunctionFragment;
import com.galbenex.fragment.ScanFragment;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;
import com.umeng.message.PushAgent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能选择Activity.
 */
public class FunctionActivity extends AppCompatActivity implements
        NativeExpressAD.NativeExpressADListener {

    private static final String TAG = "FunctionActivity";

    /**
     * Public so callers can pass it to requestStoragePermission as the request code;
     * onRequestPermissionsResult matches it to run the storage branch.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 1101;
    /**
     * This code's branch in onRequestPermissionsResult only logs the outcome.
     */
    private static final int REQUEST_READ_PHONE_STATE_PERMISSION = 1102;

    static {
        // Runs once when the class loads, so vector drawables from resources are enabled before
        // any instance inflates a layout; the setting is process-wide.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created in onCreate and set to null in onDestroy, so showFunctionFragment, selectFunction
     * and startScan must only run between those two calls.
     */
    public Handler mHandler;
    /**
     * Registered with the application in onCreate and unregistered in onDestroy, both keyed by
     * this activity.
     */
    public ForegroundListener appCallback;

    /**
     * Mirrors the last CodeChecker.check result from checkCode.
     */
    public boolean codeValid = false;
    /**
     * True only on the run where AppPrefs reports a new user, or after setFirstLaunch(true);
     * onDestroy clears it.
     */
    public boolean firstLaunch = false;

    //activity visible or not
    public boolean visible = true;

    //selected scan type which should do clean
    public int selectedFunction = -1;

    //selected scan type which has shown
    public Set<Integer> shownFunctions = new HashSet<Integer>();

    //whether the next scan type may still be offered
    public boolean firstCheck = true;

    //current scan type
    public int currentScanType = -1;

    //clean dialog
    public ScanResultDialog.Builder cleanDialogBuilder;
    /**
     * Created and shown by startScan; onDestroy cancels it.
     */
    public ScanResultDialog cleanDialog;

    //clean dialog content
    public int scanProgress = 0;
    /**
     * scanBytes and scanProgress are reset to 0 at each scan start and otherwise written by
     * helpers through the static setters.
     */
    public long scanBytes = 0;
    /**
     * Set true at the end of startScan; cleared only through setScanRunning.
     */
    public boolean scanRunning = false;
    /**
     * Starts at 0, so the first report's gap is larger than 500 ms and always refreshes the
     * dialog.
     */
    public long lastReportTime = 0;
    /**
     * -1 means no rapid run of reports has refreshed the dialog yet.
     */
    public int rapidReportCount = -1;

    /**
     * Handed off once through takeCachedItems, which returns the list and clears the field.
     */
    public List<ScanCategory> cachedItems;
    /**
     * When true, tryStartScan refuses type 1; resetCounters clears it when selectedFunction is 1.
     */
    public boolean emptyFileScanFinished = false;
    public int emptyFileCount = 0;

    /**
     * The type 2 counterpart of the empty-file flags, cleared by resetCounters when
     * selectedFunction is 2.
     */
    public boolean emptyFolderScanFinished = false;
    public int emptyFolderCount = 0;

    /**
     * Holds the result of bindService, so a failed bind leaves it false and a later
     * bindStorageService tries again.
     */
    public boolean serviceBound;
    /**
     * Null until a helper stores the service through setStorageService; every scan start checks
     * for null first.
     */
    public StorageCleanService storageService;

    /**
     * Replaced by a new instance on each feed or reward video load.
     */
    public TTAdNative ttAdNative;
    /**
     * Stored by a helper through setFeedAd; cleared at the start of every ad load.
     */
    public TTFeedAd feedAd;
    /**
     * Cleared once shown, so each loaded reward video is shown at most once.
     */
    public TTRewardVideoAd rewardVideoAd;

    public NativeExpressAD gdtAd;
    public NativeExpressADView gdtAdView;

    /**
     * Posted 1500 ms after showFunctionFragment; selectFunction, startScan and onDestroy remove
     * it, so it runs only if none of them comes first.
     */
    public Runnable fallbackRunnable = new DelayedAdFallback(this);

    /**
     * Passed to the scan dialog builder in startScan as its resolve listener.
     */
    public View.OnClickListener rescanListener = new RescanClickListener(this);

    /**
     * Passed to the scan dialog builder in startScan as its close listener.
     */
    public View.OnClickListener finishListener = new ActivityFinishClickListener(this);

    //connection to StorageCleanService
    public ServiceConnection serviceConnection = new ActivityServiceConnection(this);

    /**
     * Handed to StorageCleanService.startScan by startScan and tryStartScan.
     */
    public StorageCleanService.ScanCallback scanListener = new ScanProgressListener(this);

    //video player event listener, used for GDT_AD
    public NativeExpressMediaListener mediaListener = new ExpressVideoLogger(this);

    //current ad config
    public AdConfig currentAdConfig;

    //main ad config
    public AdConfig mainAdConfig;

    //backup ad config
    public AdConfig backupAdConfig;

    //daily ad config, loaded when the last ad time is at least a day old
    public AdConfig dailyAdConfig;

    //current ad position
    public int adPosition = 3;

    //when ad shown, this value should be set and used for display
    public boolean adShowing = false;
    /**
     * Stored by setAdState, including the 0 written when the ad state is cleared.
     */
    public long cleanResult = 0;

    /**
     * Reset to false before every reward video request; a helper sets it through
     * setRewardVideoReady.
     */
    public boolean rewardVideoReady = false;

    //retry times when ad failed.
    // when try to load ad, this value will add 1,
    // when load ad success, this value will reset to 0;
    public int adRetryCount = 0;

    //whether the storage permission result has arrived
    public boolean storagePermissionGranted = false;

    /**
     * Read and written only through the static accessors at the end of the class.
     */
    public boolean downloadToastShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Runs before any screen is chosen, so codeValid is set before the fragments start.
        checkCode("YOUR_CHECK_CODE");
        // Must be created before the fragment choice below, because showFunctionFragment posts to
        // it.
        mHandler = new Handler();

        // For example, with the last ad 25 hours ago the difference exceeds DAY_IN_MILLIS
        // (86,400,000 ms) and the daily config is loaded; at 23 hours it is not.
        long currentTime = System.currentTimeMillis();
        long adTime = AppPrefs.getLastAdTime(this);

        // dailyAdConfig stays null unless the last ad time is at least one day old.
        if (currentTime - adTime >= DateUtils.DAY_IN_MILLIS) {
            dailyAdConfig = AdConfigStore.loadDailyConfig(this);
        }

        // Loaded on every create, before the ad branch below calls loadAdConfig.
        mainAdConfig = AdConfigStore.loadMainConfig(this);
        backupAdConfig = AdConfigStore.loadBackupConfig(this);

        //show scan fragment if network is working.
        //show function fragment if network is not working.
        if (!isNetworkConnected()) {
            // Offline start: the function fragment, which also queues the 1500 ms fallback.
            showFunctionFragment();
        } else {
            // When ads are enabled, the scan fragment opens at ad position 3 and 3 is marked as
            // shown, so nextFunctionId never offers it again.
            if (AppPrefs.adEnabled) {
                showScanFragment(3);
                shownFunctions.add(3);
                loadAdConfig();
            } else {
                showFunctionFragment();
            }
        }

        // Both run on every create, whichever fragment was chosen.
        AppPrefs.recordAppStart(this);
        PushAgent.getInstance(this).onAppStart();

        //remember first launch
        if (AppPrefs.isNewUser(this)) {
            // The in-memory flag stays true for this instance while AppPrefs is told false.
            firstLaunch = true;
            AppPrefs.setFirstLaunch(this, false);
        }

        //app call back
        appCallback = new IdleSplashRedirect(this);
        // The cast requires the application class to be GalbeNexApplication.
        GalbeNexApplication app = (GalbeNexApplication) getApplicationContext();
        app.registerListener(this, appCallback);

        //bind cleanservice
        bindStorageService();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

        // The current scan is stopped and cancelled and any deletion cancelled while the reference
        // is still set; currentScanType is reset only afterwards, so these calls receive the type
        // that was running.
        if (storageService != null) {
            scanProgress = 0;
            scanBytes = 0;
            storageService.stopScan(currentScanType);
            storageService.cancelScan(currentScanType);
            storageService.cancelDelete();
            storageService = null;
        }

        // unbindStorageService checks serviceBound, so nothing is unbound if bindService failed.
        unbindStorageService();

        currentScanType = -1;

        if (cachedItems != null) {
            cachedItems.clear();
            cachedItems = null;
        }

        // Nulled only after unbinding, because unbindService needs the same connection object.
        serviceConnection = null;
        scanListener = null;

        // The builder's listeners are cleared before the dialog is cancelled and the builder
        // dropped.
        if (cleanDialogBuilder != null) {
            cleanDialogBuilder.setResolveListener(null);
            cleanDialogBuilder.setCloseListener(null);
        }

        finishListener = null;
        rescanListener = null;

        if (cleanDialog != null) {
            cleanDialog.cancel();
            cleanDialog = null;
        }

        cleanDialogBuilder = null;

        // The pending fallback must be removed before the handler reference is dropped; nothing
        // can remove it afterwards.
        mHandler.removeCallbacks(fallbackRunnable);
        fallbackRunnable = null;
        mHandler = null;

        gdtAd = null;

        // The ad view is destroyed, not just dereferenced.
        if (gdtAdView != null) {
            gdtAdView.destroy();
            gdtAdView = null;
        }

        mediaListener = null;

        feedAd = null;

        rewardVideoAd = null;
        ttAdNative = null;
        mainAdConfig = null;
        backupAdConfig = null;
        currentAdConfig = null;
        dailyAdConfig = null;

        firstLaunch = false;

        // Undoes the registration made in onCreate.
        GalbeNexApplication app = (GalbeNexApplication) getApplicationContext();
        app.unregisterListener(this);
        appCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onStart() {
        super.onStart();
        // visible becomes false only in openUsageAccessSettings; helpers read it through
        // getVisible.
        visible = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleared on each stop, so a true value means a storage permission result arrived since
        // the last start.
        storagePermissionGranted = false;
    }

    /**
     * Show scan fragment.
     *
     * @param position ad location
     */
    public void showScanFragment(int position) {
        // adShowing is cleared for the new scan screen. commitAllowingStateLoss lets the swap
        // happen even after onSaveInstanceState, at the cost of it being lost if state is
        // restored.
        adShowing = false;
        ScanFragment scanFragment = ScanFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, scanFragment, "ScanFragment")
                .commitAllowingStateLoss();

        // The commit runs later, so the new fragment already sees this position when it is
        // created.
        adPosition = position;
    }

    /**
     * Show function selection fragment.
     */
    public void showFunctionFragment() {
        // Replaces whatever fragment is in R.id.main.
        FunctionFragment functionFragment = FunctionFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, functionFragment, "FunctionFragment")
                .commitAllowingStateLoss();

        // Each call posts another copy of the fallback; removeCallbacks in selectFunction or
        // startScan removes all pending copies.
        mHandler.postDelayed(fallbackRunnable, 1500);
    }

    public final void bindStorageService() {
        // Prevents a second bind while one is active.
        if (!serviceBound) {
            Intent service = new Intent(this, StorageCleanService.class);
            serviceBound = bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        Log.d(TAG, "bindStorageService serviceBound =" + serviceBound);
    }

    public final void unbindStorageService() {
        Log.d(TAG, "unbindStorageService serviceBound =" + serviceBound);
        // Clearing serviceBound lets bindStorageService bind again later.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    //get scan function which should scan next
    public final int nextFunctionId() {
        // Checked before firstCheck, so an offline call does not use up the single chance.
        if (!isNetworkConnected()) {
            return -1;
        }

        if (!firstCheck) {
            return -1;
        }

        // Cleared on the first online call even when no type is left, so at most one next type is
        // ever offered per instance. For example, if SCAN_TYPES starts with 3 and 3 is in
        // shownFunctions, the next entry is returned.
        firstCheck = false;
        for (int id : AdDelays.SCAN_TYPES) {
            if (!shownFunctions.contains(id)) {
                return id;
            }
        }

        return -1;
    }

    public final boolean isNetworkConnected() {
        // The manager can be null, and getActiveNetworkInfo returns null when no network is
        // active; both count as not connected.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (manager != null) {
            networkInfo = manager.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Throttles dialog refreshes during rapid scan reports. A report 500 ms or more after the
     * previous one always refreshes and leaves rapidReportCount alone. In a rapid run, the first
     * report (rapidReportCount -1) refreshes and sets it to 0. Later rapid reports count 1 to 300,
     * and the report that finds 300 refreshes and restarts at 0, so after the first refresh only
     * every 301st rapid report refreshes.
     */
    public final void refreshDialogThrottled() {
        // The gap is measured against the time stored at the end of the previous call.
        long reportTime = System.currentTimeMillis();
        long delta = reportTime - lastReportTime;

        // For example, reports 100 ms apart after a slow one: the first sets the count to 0 and
        // refreshes, the next 300 raise it from 1 to 300 without refreshing, and the one after
        // that refreshes and restarts at 0.
        if (delta < 500) {
            if (rapidReportCount == -1 || rapidReportCount == 300) {
                rapidReportCount = 0;

                // Types 1 and 2 show a found count from scanProgress; every other type shows
                // scanBytes.
                if (currentScanType == 1 ||
                        currentScanType == 2) {
                    updateDialogProgress(scanProgress);
                } else {
                    updateScanBytes(scanBytes);
                }
            } else {
                ++rapidReportCount;
            }
        } else {
            // A slow report refreshes with the same choice of count or bytes.
            if (currentScanType == 1 ||
                    currentScanType == 2) {
                updateDialogProgress(scanProgress);
            } else {
                updateScanBytes(scanBytes);
            }
        }

        // Taken after the refresh, so the gap is measured from the end of the previous report's
        // handling.
        lastReportTime = System.currentTimeMillis();
    }

    public final void updateScanBytes(long size) {
        // Does nothing before startScan builds the dialog or after onDestroy drops the builder.
        if (cleanDialogBuilder != null) {
            cleanDialogBuilder.setFoundSize(this, size);
        }
    }

    /**
     * Same guard as updateScanBytes, but sets the found count.
     */
    public final void updateDialogProgress(int progress) {
        if (cleanDialogBuilder != null) {
            cleanDialogBuilder.setFoundCount(this, progress);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Set before the grant is checked, so it marks that a result arrived, whether
                // granted or not.
                storagePermissionGranted = true;
                // Only the first result is checked; requestStoragePermission asks for read before
                // write, so that is the read permission.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "REQUEST_STORAGE_PERMISSION failed");
                    // When the platform will not show a rationale after a denial, the settings
                    // dialog is offered instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showPermissionDialog();
                    }
                    // The replace commit runs later, so the lookup below still finds the scan
                    // fragment that was showing and tells it the permission was refused.
                    showFunctionFragment();

                    ScanFragment fragment = findScanFragment();
                    if (fragment != null) {
                        fragment.setPermissionGranted(false);
                    }
                } else {
                    Log.d(TAG, "REQUEST_STORAGE_PERMISSION success");

                    // A granted result is passed on only if a scan fragment is current.
                    ScanFragment fragment = findScanFragment();
                    if (fragment != null) {
                        fragment.setPermissionGranted(true);
                    }
                }
                break;
            case REQUEST_READ_PHONE_STATE_PERMISSION:
                // Denied or granted, this branch only logs.
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "REQUEST_READ_PHONE_STATE_PERMISSION failed");
                } else {
                    Log.d(TAG, "REQUEST_READ_PHONE_STATE_PERMISSION success");
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The current fragment is the last one in the list whose id is R.id.main.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Fragment currentFragment = null;
            for (Fragment fragment : fragments) {
                if (fragment.getId() == R.id.main) {
                    currentFragment = fragment;
                }
            }

            if (currentFragment != null) {
                if (currentFragment instanceof ScanFragment) {
                    ScanFragment fragment = (ScanFragment) currentFragment;
                    // Back is consumed with no action while a scan or clean is in progress.
                    if (fragment.isScanning()) {
                        return true;
                    }

                    if (fragment.isCleaning()) {
                        return true;
                    }

                    // An open pager is hidden and false is returned without calling super.
                    if (fragment.isPagerShown()) {
                        fragment.hidePager();
                        return false;
                    }

                    // Any other back press is handed to the fragment and consumed.
                    fragment.handleBack();
                    return true;
                } else if (currentFragment instanceof FunctionFragment) {
                    // With an ad shown, back clears the ad state (setAdState with show false adds
                    // no stats), records -1 as the selection, which also cancels the fallback, and
                    // switches the fragment back to its non-result layout.
                    if (isAdShowing()) {
                        setAdState(false, 0, -1);
                        selectFunction(-1);

                        FunctionFragment fragment = (FunctionFragment) currentFragment;
                        fragment.applyResultLayout(false);
                        return true;
                    }

                    // Otherwise the one remaining scan type, if nextFunctionId still offers one,
                    // is started in place of leaving.
                    final int nextScanType = nextFunctionId();
                    if (nextScanType != -1) {
                        startScan(nextScanType);
                        return false;
                    }

                    // Nothing left to offer: the activity finishes, and the key is still reported
                    // as handled below.
                    FunctionActivity.this.finish();
                }

                return true;
            }
        }
        // Other keys, or back with no fragment in the container, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Forces a font scale of 1 so text ignores the system font size setting.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        //编辑配置
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (configuration.fontScale != 1) {//非默认值
        // The Configuration from super is changed in place before it is used below.
        configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and later a configuration context supplies the returned resources, and
                // scaledDensity is reset on the original metrics; for example, density 3.0 under a
                // system scale of 1.3 gives scaledDensity 3.0 instead of 3.9.
                Context context = createConfigurationContext(configuration);
                resources = context.getResources();
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale;
            } else {
                // Older versions update the existing resources directly.
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }

        return resources;
    }

    public int getScanProgress() {
        return scanProgress;
    }

    public long getScanBytes() {
        return scanBytes;
    }

    public boolean isScanRunning() {
        return scanRunning;
    }

    public List<ScanCategory> takeCachedItems() {
        // A hand-off: a second call returns null until a helper stores a new list with
        // setCachedItems.
        List<ScanCategory> items = cachedItems;
        cachedItems = null;
        return items;
    }

    /**
     * Show network not connected dialog, which will let user to re-connect network.
     */
    public void showNetworkDialog() {
        // A cancelable dialog whose positive button action is in WirelessSettingsClickListener.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(null);
        dialog.setTitle(null);
        dialog.setMessage(R.string.network_not_connected);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.permission_dialog_setting,
                new WirelessSettingsClickListener(this));

        dialog.create().show();
    }

    public final void showPermissionDialog() {
        // Shown from onRequestPermissionsResult after a denial with no rationale; the button
        // action is in PermissionSettingsClickListener.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(null);
        dialog.setTitle(null);
        dialog.setMessage(R.string.permission_dialog_message);
        dialog.setCancelable(true);
        dialog.setPositiveButton(R.string.permission_dialog_setting,
                new PermissionSettingsClickListener(this));

        dialog.create().show();
    }

    /**
     * Show notice dialog.
     */
    public void showNoticeDialog() {
        // Uses the builder's own defaults with no extra setup.
        LocationDialog.Builder builder = new LocationDialog.Builder(this);
        builder.create().show();
    }

    /**
     * Show mark dialog, which will ask user to mark this application.
     */
    public void showMarkDialog() {
        RatingDialog.Builder builder = new RatingDialog.Builder(this);
        builder.setTitle(getString(R.string.mark_title));
        builder.setMessage(getString(R.string.mark_desc));
        // The confirm button is given no listener.
        builder.setConfirmButton(getString(R.string.go_mark), null);
        builder.create().show();
    }

    /**
     * Show new version dialog, which will ask user to download new version.
     */
    public void showUpdateDialog() {
        // The confirm button's action is in ExtraActionClickListener.
        CleanConfirmDialog.Builder builder = new CleanConfirmDialog.Builder(this);
        builder.setTitle(getString(R.string.version_title));
        builder.setMessage(getString(R.string.version_message));
        builder.setConfirmButton(getString(R.string.version_download),
                new ExtraActionClickListener(this), true);
        builder.create().show();
    }

    /**
     * Show AD dialog.
     */
    public void showAdDialog(final int count) {
        // The dialog is recorded under the current ad position before it is shown.
        AppPrefs.recordAdDialog(this, adPosition);

        String message1 = getString(R.string.tt_ad_message1);
        String message2 = getString(R.string.tt_ad_message2);
        String message = message1 + message2;

        // Only the second message is red: the span runs from the end of message1 to the end of the
        // text, so with message1 "ab" and message2 "cd" characters 2 to 4 are colored.
        SpannableString ss = new SpannableString(message);
        ss.setSpan(new ForegroundColorSpan(Color.RED), message1.length(),
                ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        CleanConfirmDialog.Builder builder = new CleanConfirmDialog.Builder(this);
        builder.setTitle(getString(R.string.tt_ad_title));
        builder.setMessage(ss);
        // The button label formats start_clean with the count followed by the ge string; for
        // example, count 12 inserts "12" plus that string.
        builder.setConfirmButton(getString(R.string.start_clean,
                        String.valueOf(count) + getString(R.string.ge)),
                new ActivityRefreshClickListener(this),
                true);
        builder.create().show();
    }

    /**
     * Show reward video.
     */
    public void showRewardVideo() {
        // A no-op until a helper stores a newly loaded video through setRewardVideoAd.
        if (rewardVideoAd != null) {
            AppPrefs.recordRewardShown(this, adPosition);
            rewardVideoAd.showRewardVideoAd(this);
            rewardVideoAd = null;
        }
    }

    public void setFirstLaunch(boolean isFirst) {
        firstLaunch = isFirst;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }

    public void selectFunction(int function) {
        // Choosing a function cancels the pending fallback.
        mHandler.removeCallbacks(fallbackRunnable);
        selectedFunction = function;

        // The set ignores duplicates; -1 from onKeyDown is stored too but is never a scan type
        // that nextFunctionId looks for.
        shownFunctions.add(function);
    }

    public int getSelectedFunction() {
        return selectedFunction;
    }

    public boolean isAdShowing() {
        return adShowing;
    }

    public long getCleanResult() {
        return cleanResult;
    }

    public NativeExpressADView getGdtAdView() {
        return gdtAdView;
    }

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    public int getAdPosition() {
        return adPosition;
    }

    /**
     * Stats are added only when an ad is being shown and scanType is not 11. The clean result is
     * forwarded as the size argument.
     */
    public void setAdState(boolean show, long cleanResult, int scanType) {
        adShowing = show;
        // The result is stored even when show is false; onKeyDown's call with false, 0 and -1
        // zeroes it and adds no stats.
        this.cleanResult = cleanResult;

        if (adShowing && scanType != 11) {
            CleanStats.addCleanSize(this, cleanResult, scanType);
        }
    }

    /**
     * Reload AD, which will select from GDT, TT.
     */
    public void reloadAd() {
        // Unlike loadAdConfig, this resets adRetryCount, so a cycle that has used up its retries
        // gets a fresh budget.
        if (gdtAdView != null) {
            gdtAdView.destroy();
            gdtAdView = null;
        }

        feedAd = null;
        adRetryCount = 0;
        loadAdConfig();
    }

    /**
     * Reset scan state of the selected function.
     */
    public void resetCounters() {
        // Only types 1 and 2 have counters; any other selection changes nothing.
        if (selectedFunction == 1) {
            emptyFileScanFinished = false;
            emptyFileCount = 0;
        } else if (selectedFunction == 2) {
            emptyFolderScanFinished = false;
            emptyFolderCount = 0;
        }
    }

    public final void loadAdConfig() {
        // adRetryCount is not reset here; each loader raises it once per attempt.
        if (gdtAdView != null) {
            gdtAdView.destroy();
            gdtAdView = null;
        }

        feedAd = null;
        currentAdConfig = AdConfigSelector.selectAdConfig(this);

        // Type 1 loads through NativeExpressAD, type 2 through TTAdNative; any other type loads
        // nothing.
        if (currentAdConfig.type == 1) {
            loadGdtAd(currentAdConfig.adId);
        } else if (currentAdConfig.type == 2) {
            loadFeedAd(currentAdConfig.adId);
        }
    }

    //---------------------------------------------GDT avd------------------------------------------------

    /**
     * 加载GDT广告
     */
    public void loadGdtAd(final String adId) {
        // Any earlier ad view is destroyed before a new request.
        if (gdtAdView != null) {
            gdtAdView.destroy();
            gdtAdView = null;
        }

        try {
            // Counted per attempt. For example, a first load sets 1, a failure retries because 1 <
            // 2 and sets 2, and a second failure stops; onRenderSuccess resets the count to 0.
            adRetryCount++;
            // Full width with automatic height, and this activity receives all load and render
            // callbacks.
            gdtAd = new NativeExpressAD(this, new ADSize(ADSize.FULL_WIDTH,
                    ADSize.AUTO_HEIGHT), "YOUR_GDT_APP_ID", adId, this);
            // Videos play automatically only on Wi-Fi, and start muted.
            gdtAd.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                    .setAutoPlayMuted(true)
                    .build());

            // Videos longer than 60,000 ms are not accepted.
            gdtAd.setMaxVideoDuration(60 * 1000);
            // Asks for a single ad, which onADLoaded takes as the first list entry.
            gdtAd.loadAD(1);

        } catch (NumberFormatException e) {
            // The attempt has already been counted when this is logged.
            Log.w(TAG, "ad size invalid.");
        }
    }

    /**
     * 广告加载成功，可在此回调中进行渲染操作
     */
    @Override
    public void onADLoaded(List<NativeExpressADView> adList) {
        // A finishing activity drops all ad references and ignores the result.
        if (checkActivityFinished()) {
            Log.d(TAG, "GDT onADLoaded activity finished");
            return;
        }

        // The old view is destroyed before the new one replaces it.
        if (gdtAdView != null) {
            gdtAdView.destroy();
        }

        gdtAdView = adList.get(0);
        Log.i(TAG, "onADLoaded, video info: " + describeAd(gdtAdView));

        // The media listener is attached only to video ads.
        if (gdtAdView.getBoundData().getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
            gdtAdView.setMediaListener(mediaListener);
        }

        // Rendering finishes in onRenderSuccess or onRenderFail.
        gdtAdView.render();
    }

    @Override
    public void onRenderFail(NativeExpressADView adView) {
        Log.d(TAG, "onRenderFail");
        // The failure is recorded even when the activity is finishing.
        AppPrefs.recordAdFail(this, 1, adPosition);

        if (checkActivityFinished()) {
            Log.d(TAG, "GDT onRenderFail activity finished");
            return;
        }

        // Retries only while the current config is still type 1 and fewer than two attempts have
        // been made since the last reset.
        if (adRetryCount < 2 && currentAdConfig != null && currentAdConfig.type == 1) {
            loadGdtAd(currentAdConfig.adId);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressADView adView) {
        Log.d(TAG, "onRenderSuccess");
        // A successful render restores the full retry budget for the next load.
        adRetryCount = 0;
    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure(NativeExpressADView adView) {
        Log.i(TAG, "onADExposure");

        //gdt ad exposure event
        AppPrefs.recordAdExposure(this, 1, adPosition);
    }

    /**
     * 广告点击
     */
    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADClicked");
        //gdt ad click event
        AppPrefs.recordAdClick(this, 1, adPosition);
    }

    /**
     * 广告关闭的时候调用
     */
    @Override
    public void onADClosed(NativeExpressADView adView) {
        Log.i(TAG, "onADClosed");
        // Only the function fragment's view is hidden; gdtAdView itself is left in place.
        FunctionFragment fragment = findFunctionFragment();
        if (fragment != null) {
            fragment.hideAdView();
        }
    }

    /**
     * 广告点击离开应用
     */
    @Override
    public void onADLeftApplication(NativeExpressADView adView) {
    }

    /**
     * 全屏广告页退出的时候调用
     */
    @Override
    public void onADCloseOverlay(NativeExpressADView adView) {
    }

    /**
     * 全屏广告页显示的时候调用
     */
    @Override
    public void onADOpenOverlay(NativeExpressADView adView) {
    }

    /**
     * 请求广告出错
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                adError.getErrorCode(), adError.getErrorMsg()));

        // Unlike onRenderFail, a finishing activity returns before the failure is recorded.
        if (checkActivityFinished()) {
            Log.d(TAG, "GDT onNoAD activity finished");
            return;
        }

        AppPrefs.recordAdFail(this, 1, adPosition);

        // Same retry rule as onRenderFail.
        if (adRetryCount < 2 && currentAdConfig != null && currentAdConfig.type == 1) {
            loadGdtAd(currentAdConfig.adId);
        }
    }

    public final String describeVideo(AdData.VideoPlayer videoPlayer) {
        // Gives null for a null player.
        if (videoPlayer != null) {
            return "{state:" + videoPlayer.getVideoState()
                    + ",duration:" + videoPlayer.getDuration()
                    + ",position:" + videoPlayer.getCurrentPosition() + "}";
        }
        return null;
    }

    public final String describeAd(NativeExpressADView adView) {
        // Used only to build the log line in onADLoaded; null bound data gives null.
        AdData adData = adView.getBoundData();
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(adData.getTitle()).append(",");
            sb.append("desc:").append(adData.getDesc()).append(",");

            sb.append("patternType:").append(adData.getAdPatternType());
            // Video details are added only for the video pattern.
            if (adData.getAdPatternType() == AdPatternType.NATIVE_VIDEO) {
                sb.append(", video info: ")
                        .append(describeVideo(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return sb.toString();
        } else {
            return null;
        }
    }

    //----------------------------------------tt 广告加载-----------------------------------------------

    /**
     * 加载feed广告
     */
    public final void loadFeedAd(final String slotId) {
        // Any previous feed ad and native instance are dropped before the new request.
        if (feedAd != null) {
            feedAd = null;
        }

        if (ttAdNative != null) {
            ttAdNative = null;
        }

        // Built from the application context.
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(getApplicationContext());

        // Shares the same retry count as the other SDK.
        adRetryCount++;
        // Asks for one ad with the image size taken from the tt_native_ad_width and
        // tt_native_ad_height dimensions.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(
                        getResources().getDimensionPixelSize(R.dimen.tt_native_ad_width),
                        getResources().getDimensionPixelSize(R.dimen.tt_native_ad_height))
                .setAdCount(1)
                .build();

        // The loader receives the slot id along with the activity.
        ttAdNative.loadFeedAd(adSlot, new FeedAdLoader(this, slotId));
    }

    /**
     * 加载视频广告
     */
    public void loadRewardVideo(final String slotId, final int orientation,
                                final boolean downloadApk) {
        if (ttAdNative != null) {
            ttAdNative = null;
        }

        // A new native instance is created for every reward video request.
        ttAdNative = AdSdkHelper.getAdManager().createAdNative(getApplicationContext());

        // Cleared before each request so a previous video, or its ready state, is not taken for
        // this one.
        rewardVideoReady = false;
        rewardVideoAd = null;

        // Uses a fixed 1080 by 1920 image size and a reward amount of 3; unlike the feed path,
        // adRetryCount is not changed.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币")
                .setRewardAmount(3)
                .setUserID("user123")
                .setMediaExtra("media_extra")
                .setOrientation(orientation) // 声明需要穿山甲返回的广告是横版还是竖版
                .build();

        // downloadApk is passed on to the loader.
        ttAdNative.loadRewardVideoAd(adSlot, new RewardVideoLoader(this, downloadApk));
    }

    public boolean isRewardVideoReady() {
        return rewardVideoReady;
    }

    //-----------------------------------------profile-----------------------------------------------------
    public void checkCode(String code) {
        // codeValid is overwritten on every call, so it always reflects the latest check.
        CodeChecker codeChecker = new CodeChecker(this, code);
        boolean verified = codeChecker.check();
        if (verified) {
            codeValid = true;
        } else {
            codeValid = false;
        }
    }

    public AdConfig getMainAdConfig() {
        return mainAdConfig;
    }

    public AdConfig getBackupAdConfig() {
        return backupAdConfig;
    }

    public AdConfig getDailyAdConfig() {
        return dailyAdConfig;
    }

    public boolean isCodeValid() {
        return codeValid;
    }

    public final boolean checkActivityFinished() {
        // When finishing, every ad reference and config is dropped and the ad view destroyed, so
        // later ad callbacks return early.
        if (isFinishing()) {
            ttAdNative = null;

            feedAd = null;

            rewardVideoAd = null;

            if (gdtAdView != null) {
                gdtAdView.destroy();
                gdtAdView = null;
            }

            mediaListener = null;

            gdtAd = null;

            mainAdConfig = null;
            backupAdConfig = null;
            currentAdConfig = null;
            dailyAdConfig = null;

            Log.d(TAG, "checkActivityFinished true");
            return true;
        }

        Log.d(TAG, "checkActivityFinished false");
        return false;
    }

    public final ScanFragment findScanFragment() {
        // Null unless the current fragment in R.id.main is a ScanFragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment currentFragment = null;
        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.main) {
                currentFragment = fragment;
            }
        }

        if (currentFragment instanceof ScanFragment) {
            return (ScanFragment) currentFragment;
        }

        return null;
    }

    public final FunctionFragment findFunctionFragment() {
        // Same lookup as findScanFragment, but for FunctionFragment.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment currentFragment = null;
        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.main) {
                currentFragment = fragment;
            }
        }

        if (currentFragment instanceof FunctionFragment) {
            return (FunctionFragment) currentFragment;
        }

        return null;
    }

    public void openUsageAccessSettings() {
        // visible is false from here until the next onStart.
        visible = false;
        // Opened for a result with request code 1; onActivityResult only calls super.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);

        // The tip activity is started right after the settings screen.
        Intent intent = new Intent(this, UsageAccessTipActivity.class);
        startActivity(intent);
    }

    public final boolean tryStartScan(int scanType) {
        Log.d(TAG, "emptyFileScanFinished = "
                + emptyFileScanFinished + " emptyFolderScanFinished = " + emptyFolderScanFinished);

        // Reset even when this returns false.
        scanBytes = 0;
        scanProgress = 0;

        // Only types 1 and 2 start, and each only while its finished flag is false and the service
        // is connected; for example, type 2 with emptyFolderScanFinished true returns false.
        if (storageService != null) {
            if (!emptyFileScanFinished && scanType == 1) {
                currentScanType = scanType;
                storageService.startScan(1, scanListener);
                return true;
            } else if (!emptyFolderScanFinished && scanType == 2) {
                currentScanType = scanType;
                storageService.startScan(2, scanListener);
                return true;
            }
        }

        return false;
    }

    public void startScan(int scanType) {
        // The selection and current type are both set to the scan type, so resetCounters and the
        // dialog refresh act on it.
        selectedFunction = scanType;
        currentScanType = scanType;

        // A new builder and dialog are made for every scan, wired to the rescan and finish
        // listeners.
        cleanDialogBuilder = new ScanResultDialog.Builder(this);
        cleanDialogBuilder.setResolveListener(rescanListener);
        cleanDialogBuilder.setCloseListener(finishListener);
        cleanDialog = cleanDialogBuilder.create();
        cleanDialog.show();

        AppPrefs.recordScanStart(this, scanType);

        scanBytes = 0;
        scanProgress = 0;

        // Starting a scan cancels the pending fallback.
        mHandler.removeCallbacks(fallbackRunnable);

        // With no connected service no scan starts here, and scanRunning is set either way.
        if (storageService != null) {
            storageService.startScan(currentScanType, scanListener);
        }

        scanRunning = true;
    }

    public void requestStoragePermission(Activity activity, final String permission, int permissionCode) {
        // Check if the permission has been granted
        boolean hasReadPermission = (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED);

        // When already granted nothing is requested, so onRequestPermissionsResult is not called.
        if (hasReadPermission) {
            Log.d(TAG, "checkReadPermission true");
        } else {
            Log.d(TAG, "checkReadPermission false");

            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    permissionCode);
        }
    }

    /**
     * Static accessors for helper classes. Each setter returns the value it stores.
     */
    public static int readSelectedFunction(FunctionActivity functionActivity) {
        return functionActivity.selectedFunction;
    }

    public static boolean getVisible(FunctionActivity functionActivity) {
        return functionActivity.visible;
    }

    public static int readAdPosition(FunctionActivity functionActivity) {
        return functionActivity.adPosition;
    }

    /**
     * Stores the service reference that every scan start and onDestroy check against null.
     */
    public static StorageCleanService setStorageService(FunctionActivity functionActivity,
                                                        StorageCleanService storageService) {
        functionActivity.storageService = storageService;
        return storageService;
    }

    public static StorageCleanService readStorageService(FunctionActivity functionActivity) {
        return functionActivity.storageService;
    }

    public static boolean readServiceBound(FunctionActivity functionActivity) {
        return functionActivity.serviceBound;
    }

    /**
     * Same result as tryStartScan, including its reset of both counters.
     */
    public static boolean tryStartScanStatic(FunctionActivity functionActivity, int scanType) {
        return functionActivity.tryStartScan(scanType);
    }

    /**
     * Applies the same throttling as refreshDialogThrottled.
     */
    public static void refreshDialogThrottledStatic(FunctionActivity functionActivity) {
        functionActivity.refreshDialogThrottled();
    }

    /**
     * Sets the count immediately, without throttling.
     */
    public static void showScanProgress(FunctionActivity functionActivity, int progress) {
        functionActivity.updateDialogProgress(progress);
    }

    /**
     * Sets the size immediately, without throttling.
     */
    public static void updateScanBytesStatic(FunctionActivity functionActivity, long size) {
        functionActivity.updateScanBytes(size);
    }

    public static int readScanProgress(FunctionActivity functionActivity) {
        return functionActivity.scanProgress;
    }

    /**
     * Stores the count that refreshDialogThrottled shows for types 1 and 2.
     */
    public static int setScanProgressStatic(FunctionActivity functionActivity, int scanProgress) {
        functionActivity.scanProgress = scanProgress;
        return scanProgress;
    }

    public static long readScanBytes(FunctionActivity functionActivity) {
        return functionActivity.scanBytes;
    }

    /**
     * Stores the size that refreshDialogThrottled shows for other types.
     */
    public static long setScanBytes(FunctionActivity functionActivity, long scanBytes) {
        functionActivity.scanBytes = scanBytes;
        return scanBytes;
    }

    public static boolean readScanRunning(FunctionActivity functionActivity) {
        return functionActivity.scanRunning;
    }

    public static boolean setScanRunning(FunctionActivity functionActivity, boolean scanRunning) {
        functionActivity.scanRunning = scanRunning;
        return scanRunning;
    }

    /**
     * Pairs with takeCachedItems, which hands the list out once.
     */
    public static List<ScanCategory> setCachedItems(FunctionActivity functionActivity,
                                                    List<ScanCategory> cachedItems) {
        functionActivity.cachedItems = cachedItems;
        return cachedItems;
    }

    public static int readEmptyFileCount(FunctionActivity functionActivity) {
        return functionActivity.emptyFileCount;
    }

    /**
     * resetCounters sets this back to 0 when selectedFunction is 1.
     */
    public static int setEmptyFileCount(FunctionActivity functionActivity, int emptyFileCount) {
        functionActivity.emptyFileCount = emptyFileCount;
        return emptyFileCount;
    }

    public static boolean readEmptyFolderScanFinished(FunctionActivity functionActivity) {
        return functionActivity.emptyFolderScanFinished;
    }

    /**
     * Null before the first startScan and after onDestroy.
     */
    public static ScanResultDialog.Builder readAppCleanDialogBuilder(FunctionActivity functionActivity) {
        return functionActivity.cleanDialogBuilder;
    }

    public static ScanResultDialog.Builder setCleanDialogBuilder(FunctionActivity functionActivity,
                                                                 ScanResultDialog.Builder builder) {
        functionActivity.cleanDialogBuilder = builder;
        return builder;
    }

    public static ScanResultDialog readCleanDialog(FunctionActivity functionActivity) {
        return functionActivity.cleanDialog;
    }

    public static ScanResultDialog setCleanDialog(FunctionActivity functionActivity,
                                                  ScanResultDialog cleanDialog) {
        functionActivity.cleanDialog = cleanDialog;
        return cleanDialog;
    }

    /**
     * Null unless a ScanFragment is current in R.id.main.
     */
    public static ScanFragment readScanFragment(FunctionActivity functionActivity) {
        return functionActivity.findScanFragment();
    }

    /**
     * Null unless a FunctionFragment is current in R.id.main.
     */
    public static FunctionFragment readFunctionFragment(FunctionActivity functionActivity) {
        return functionActivity.findFunctionFragment();
    }

    /**
     * Drops ad state as a side effect when the activity is finishing.
     */
    public static boolean checkActivityFinishedStatic(FunctionActivity functionActivity) {
        return functionActivity.checkActivityFinished();
    }

    public static AdConfig readCurrentAdConfig(FunctionActivity functionActivity) {
        return functionActivity.currentAdConfig;
    }

    /**
     * Compared against 2 in the retry checks of onRenderFail and onNoAD.
     */
    public static int readAdRetryCount(FunctionActivity functionActivity) {
        return functionActivity.adRetryCount;
    }

    /**
     * Storing 0 restores the full retry budget.
     */
    public static int setAdRetryCount(FunctionActivity functionActivity, int adRetryCount) {
        functionActivity.adRetryCount = adRetryCount;
        return adRetryCount;
    }

    /**
     * Starts a feed ad request and counts it as one attempt.
     */
    public static void requestFeedAd(FunctionActivity functionActivity, String slotId) {
        functionActivity.loadFeedAd(slotId);
    }

    /**
     * Read by getFeedAd and cleared at the start of each load.
     */
    public static TTFeedAd setFeedAd(FunctionActivity functionActivity, TTFeedAd feedAd) {
        functionActivity.feedAd = feedAd;
        return feedAd;
    }

    public static NativeExpressADView readGdtAdView(FunctionActivity functionActivity) {
        return functionActivity.gdtAdView;
    }

    /**
     * Replacing the view through this setter does not destroy the previous one.
     */
    public static NativeExpressADView setGdtAdView(FunctionActivity functionActivity,
                                                   NativeExpressADView gdtAdView) {
        functionActivity.gdtAdView = gdtAdView;
        return gdtAdView;
    }

    public static TTRewardVideoAd getRewardVideoAd(FunctionActivity functionActivity) {
        return functionActivity.rewardVideoAd;
    }

    public static TTRewardVideoAd setRewardVideoAd(FunctionActivity functionActivity,
                                                   TTRewardVideoAd rewardVideoAd) {
        // showRewardVideo shows this video once and then clears it.
        functionActivity.rewardVideoAd = rewardVideoAd;
        return rewardVideoAd;
    }

    /**
     * Read through isRewardVideoReady; reset to false by each loadRewardVideo.
     */
    public static boolean setRewardVideoReady(FunctionActivity functionActivity, boolean ready) {
        functionActivity.rewardVideoReady = ready;
        return ready;
    }

    /**
     * The download-toast flag of the reward video's download listener.
     */
    public static boolean readDownloadToastShown(FunctionActivity functionActivity) {
        return functionActivity.downloadToastShown;
    }

    /**
     * Returns the stored flag, as the other setters do.
     */
    public static boolean setDownloadToastShown(FunctionActivity functionActivity, boolean shown) {
        functionActivity.downloadToastShown = shown;
        return shown;
    }
}
