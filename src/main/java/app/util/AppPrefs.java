/*
 * Wraps two SharedPreferences files: one holds settings and saved push configs, the other one
 * counter per event name. Every method looks the file up again from the given context, so nothing
 * is cached in this class. Writes use apply, which updates memory at once and saves to disk later.
 * The remaining methods are static helpers for list rows, view clicks, button animation, the title
 * text, opening files, reading APK labels and icons, and the cache paths of converted voice files.
 */
package app.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galbenex.R;

import org.json.JSONObject;

import java.io.File;
import java.util.Locale;

//应用设置与常用小工具，设置保存在SharedPreferences中
public class AppPrefs {

    /** The settings file, shared with CleanStats. */
    private static final String PREFS_NAME = "monster_info";
    /** One count per event: ad shows, clicks and failures, scans started, app starts. */
    private static final String EVENTS_NAME = "monster_events";

    /** Whether the app may show ads; online, FunctionActivity then starts with the scan of type 3. */
    public static boolean adEnabled = true;

    /** Idle time after which returning to FunctionActivity shows the splash again. */
    private static final long DEFAULT_SPLASH_TIMEOUT = 5 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file to this app. Android returns the same instance for a name,
        // so repeated lookups are cheap.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- settings ----

    public static boolean isNewUser(Context context) {
        // With nothing saved the default is true, so a fresh install counts as new until
        // setFirstLaunch stores false.
        return prefs(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean("first_launch", firstLaunch).apply();
    }

    public static int getLaunchCount(Context context) {
        // Zero until setLaunchCount first stores a value; nothing in this class increments it.
        return prefs(context).getInt("launch_count", 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt("launch_count", count).apply();
    }

    public static long getSplashTimeout(Context context) {
        // The default is 5 × 60 × 1000 = 300000 ms. Nothing in this class writes this key, so the
        // default holds unless other code stores one.
        return prefs(context).getLong("splash_timeout", DEFAULT_SPLASH_TIMEOUT);
    }

    /** The time the list's reward video was last closed; the daily ad config loads a day later. */
    public static void saveRewardAdCloseTime(Context context, long time) {
        prefs(context).edit().putLong("reward_ad_close_time", time).apply();
    }

    public static long getLastAdTime(Context context) {
        // Reads the key that saveRewardAdCloseTime writes; 0 means no close was ever saved.
        return prefs(context).getLong("reward_ad_close_time", 0L);
    }

    public static void saveLastFunction(Context context, int function) {
        prefs(context).edit().putInt("last_function", function).apply();
    }

    public static void saveScanType(Context context, int scanType) {
        prefs(context).edit().putInt("scan_type", scanType).apply();
    }

    public static boolean isTipDismissed(Context context) {
        // False until something stores the key; this class has no setter for it.
        return prefs(context).getBoolean("dont_care_tip_dismissed", false);
    }

    // ---- what a push message saves (JSON text), null when nothing is saved ----

    public static void saveCardSort(Context context, String cardSort) {
        prefs(context).edit().putString("cardsort", cardSort).apply();
    }

    public static String getCardSort(Context context) {
        // The null default lets callers tell never-saved from saved text. The text is stored as
        // given and not checked as JSON.
        return prefs(context).getString("cardsort", null);
    }

    public static void saveSplashAdConfig(Context context, String config) {
        prefs(context).edit().putString("splashad", config).apply();
    }

    public static String getSplashAdConfig(Context context) {
        return prefs(context).getString("splashad", null);
    }

    public static void saveNativeAdConfig(Context context, String config) {
        prefs(context).edit().putString("nativead", config).apply();
    }

    public static String getNativeAdConfig(Context context) {
        return prefs(context).getString("nativead", null);
    }

    public static void saveListInspireAdConfig(Context context, String config) {
        prefs(context).edit().putString("list_inspire_ad", config).apply();
    }

    public static String getListInspireAdConfig(Context context) {
        return prefs(context).getString("list_inspire_ad", null);
    }

    public static void saveEmptyFileInspireAdConfig(Context context, String config) {
        prefs(context).edit().putString("empty_file_inspire_ad", config).apply();
    }

    public static String getEmptyFileInspireAdConfig(Context context) {
        return prefs(context).getString("empty_file_inspire_ad", null);
    }

    public static void saveEmptyFolderInspireAdConfig(Context context, String config) {
        prefs(context).edit().putString("empty_folder_inspire_ad", config).apply();
    }

    public static String getEmptyFolderInspireAdConfig(Context context) {
        return prefs(context).getString("empty_folder_inspire_ad", null);
    }

    // ---- event counts ----

    private static void countEvent(Context context, String event) {
        // Reads the current count, default 0, and writes it plus one. For example, the first
        // recordScanStart(context, 3) stores scan_start_3 = 1 and the next makes it 2.
        SharedPreferences events = context.getSharedPreferences(EVENTS_NAME, Context.MODE_PRIVATE);
        events.edit().putInt(event, events.getInt(event, 0) + 1).apply();
    }

    public static void recordAppStart(Context context) {
        countEvent(context, "app_start");
    }

    public static void recordScanStart(Context context, int scanType) {
        countEvent(context, "scan_start_" + scanType);
    }

    // Splash ads, by platform (1 GDT, 2 TT): record* and track* count the same events.

    public static void recordAdShow(Context context, int platform) {
        countEvent(context, "splash_ad_show_" + platform);
    }

    public static void trackAdExposure(Context context, int platform) {
        // Uses the same key as recordAdShow, so calling both for one show counts it twice.
        countEvent(context, "splash_ad_show_" + platform);
    }

    public static void recordAdClick(Context context, int platform) {
        countEvent(context, "splash_ad_click_" + platform);
    }

    public static void trackAdClick(Context context, int platform) {
        countEvent(context, "splash_ad_click_" + platform);
    }

    public static void recordAdError(Context context, int platform) {
        countEvent(context, "splash_ad_error_" + platform);
    }

    public static void trackAdFailure(Context context, int platform) {
        countEvent(context, "splash_ad_error_" + platform);
    }

    // Ads on the function screen, by platform and ad position.

    public static void recordAdExposure(Context context, int platform, int position) {
        // The key joins platform and position; platform 2 at position 5 gives ad_show_2_5.
        countEvent(context, "ad_show_" + platform + "_" + position);
    }

    public static void recordAdClick(Context context, int platform, int position) {
        countEvent(context, "ad_click_" + platform + "_" + position);
    }

    public static void recordAdFail(Context context, int platform, int position) {
        countEvent(context, "ad_fail_" + platform + "_" + position);
    }

    public static void recordAdFailure(Context context, int platform, int position) {
        // Uses the same key as recordAdFail.
        countEvent(context, "ad_fail_" + platform + "_" + position);
    }

    public static void recordAdDialog(Context context, int position) {
        countEvent(context, "ad_dialog_" + position);
    }

    public static void recordRewardShown(Context context, int position) {
        countEvent(context, "reward_show_" + position);
    }

    // ---- list rows ----

    /** Rows needed for count items, four to a row. */
    public static int rowCount(int count) {
        // Rounds up: 0 gives 0, 1 to 4 give 1, 5 to 8 give 2, and 9 gives 3. Negative counts are
        // not guarded.
        return (count + 3) / 4;
    }

    public static int getRowCount(int count) {
        return rowCount(count);
    }

    // ---- views ----

    /** The view takes clicks only after delay ms. */
    public static void delayClick(final View view, long delay) {
        // Disabled at once; the re-enable is posted to the view's own queue and runs after delay
        // ms.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, delay);
    }

    /** A pulse on the ad's button, repeating until cancelled; duration is one pulse. */
    public static AnimatorSet createButtonAnimator(View view, long duration) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.1f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.1f, 1f);
        // The repeating children keep the set running with no end, so the caller must cancel the
        // returned AnimatorSet to stop the pulse.
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        // The set's duration is applied to each child, so one 1 → 1.1 → 1 pulse takes duration ms.
        animatorSet.setDuration(duration);
        // Started before returning, so callers always get a running animation.
        animatorSet.start();
        return animatorSet;
    }

    // ---- texts ----

    /** Today's cleaned total from CleanStats, or the app's name when nothing was cleaned today. */
    public static String getTitleText(Context context) {
        JSONObject stats = CleanStats.loadStats(context);
        // optLong gives 0 for a missing key, which takes the app-name branch.
        long total = stats.optLong("total_clean_size", 0L);
        if (total <= 0L) {
            return context.getString(getAppNameResId(context));
        }
        // Fills today_cleaned with the size text from StorageUtil.formatSize.
        return context.getString(R.string.today_cleaned, StorageUtil.formatSize(total));
    }

    public static int getAppNameResId(Context context) {
        // Ignores the context and always returns app_name.
        return R.string.app_name;
    }

    // ---- files ----

    /** Opens the file with the app that handles its type. */
    public static void openFile(Context context, File file) {
        String name = file.getName();
        // Takes the text after the last dot, lower-cased, so photo.JPG gives jpg. A name with no
        // dot yields the whole name, since lastIndexOf gives -1 and substring then starts at 0.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type == null) {
            type = "*/*";
        }
        // The authority must match the FileProvider declared for this app, and the file must lie
        // under one of its configured paths.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // NEW_TASK allows a context that is not an activity; the read grant lets the viewer open
        // the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app matches, a short toast is shown instead of throwing.
            Toast.makeText(context, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
        }
    }

    private static ApplicationInfo getApkInfo(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        // Pointing both source paths at the archive lets PackageManager load the label and icon
        // from the APK file itself.
        info.applicationInfo.sourceDir = path;
        info.applicationInfo.publicSourceDir = path;
        return info.applicationInfo;
    }

    /** The label of the APK at path, null when it cannot be read. */
    public static String getDisplayName(Context context, String path) {
        ApplicationInfo appInfo = getApkInfo(context, path);
        if (appInfo == null) {
            return null;
        }
        return context.getPackageManager().getApplicationLabel(appInfo).toString();
    }

    /** The icon of the APK at path, null when it cannot be read. */
    public static Drawable getFileIcon(Context context, String path) {
        ApplicationInfo appInfo = getApkInfo(context, path);
        if (appInfo == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationIcon(appInfo);
    }

    // ---- voice playback: a voice file is converted once into the cache and played from there ----

    /** Where the converted copy of the voice file name goes, null without a cache folder. */
    public static String getMp3Path(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        // For example, a.amr gives <cache>/a.amr.mp3; the original extension is kept.
        return new File(dir, name + ".mp3").getAbsolutePath();
    }

    /** The temporary file of the conversion. */
    public static String getTempPath(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        // Uses the same folder with .pcm appended, giving a.amr.pcm for a.amr.
        return new File(dir, name + ".pcm").getAbsolutePath();
    }

    /** The converted copy of the voice file name, null when there is none. */
    public static String getCachedCopyPath(Context context, String name) {
        String path = getMp3Path(context, name);
        // Null both when there is no cache folder and when no copy has been written yet.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        return path;
    }

    public static String copyToCache(Context context, String name) {
        // Returns only an existing copy's path; no file is written here.
        return getCachedCopyPath(context, name);
    }
}
