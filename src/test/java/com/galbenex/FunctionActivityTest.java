/*
 * Exercises FunctionActivity's flows: the startup scan and service binding, the quick scan dialog
 * offered on Back, the network, update and permission dialogs, feed ads on the result screen, ad
 * retries, and reward videos tied to cleaning empty files. setUp mounts a fresh temporary folder
 * as storage, makes the service bindable and grants permissions. Tests seed files or apps through
 * Device, deliver a push message that saves ad settings, and build the activity with start. Scans
 * and cleans run off the main thread, so the helpers poll with idleUntil, which sleeps and idles
 * the main looper until a condition holds.
 */
package com.galbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galbenex.fragment.FunctionFragment;
import com.galbenex.fragment.ScanFragment;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.ui.CleanConfirmDialog;
import app.util.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class FunctionActivityTest {
    /**
     * Each test gets a new folder that is deleted afterwards, so files from one test never appear
     * in another's scan.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = Device.mount(tmp.newFolder("sdcard"));
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void tearDown() {
        // Some tests turn ads off through this static flag; it is set back here even when a test
        // fails.
        AppPrefs.adEnabled = true;
    }

    /**
     * A step of 0 leaves the looper clock where it is, so only messages already due run; flows
     * that need delayed messages pass a step.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        idleUntil(0, done);
    }

    /** Lets background work and the main looper run, the clock going on by stepMs each round. */
    static void idleUntil(long stepMs, BooleanSupplier done) throws InterruptedException {
        // At most 400 rounds with a 20 ms sleep each, about 8 seconds, before the final check
        // fails with "timed out"; the condition is read again after the loop, so one met in the
        // last round still passes.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first search for the first TextView whose text equals text; contentEquals compares the
     * characters, so styled text matches its plain string. Returns null when nothing matches.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** What a push message saves: the native ad list and the empty-file reward video. */
    private void push(String nativeAd, String emptyFileAd) {
        // The message uses unquoted keys and single quotes. Card sort '1,3' puts types 1 and 3
        // first in the list, nativeAd goes into the nativead array and emptyFileAd is used as the
        // whole empty_file_inspire_ad object, so callers pass "{}" for none.
        PushAgent.getInstance(app).deliverCustomMessage("{cardsort:'1,3', splashad:[], nativead:["
                + nativeAd + "], list_inspire_ad:{}, empty_file_inspire_ad:" + emptyFileAd
                + ", empty_folder_inspire_ad:{}}");
        // Idling lets the work posted by the delivery save the settings before an activity reads
        // them.
        ShadowLooper.idleMainLooper();
    }

    private FunctionActivity start() throws InterruptedException {
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // Waits until the service connection has set storageService, so later steps find the
        // service ready.
        idleUntil(() -> activity.storageService != null);
        return activity;
    }

    private static ScanFragment scanned(FunctionActivity activity) throws InterruptedException {
        // scanStarted is required as well as not scanning, because before the scan begins
        // isScanning is also false and the wait would end too early.
        idleUntil(() -> activity.findScanFragment() != null && activity.findScanFragment().scanStarted
                && !activity.findScanFragment().isScanning());
        return activity.findScanFragment();
    }

    private static void back(FunctionActivity activity) {
        // Only the ACTION_DOWN event is sent; the idle afterwards applies the fragment switch or
        // dialog that Back posts.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    private static View dialogView(int id) {
        // Reads from the most recently shown dialog, so callers use it right after the dialog they
        // mean has appeared.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void clickAlertButton() {
        // Clicks the positive button of every AlertDialog still showing, so the same helper
        // answers the network dialog and the permission dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startsOnlineWithScanAndBoundServiceAndCodeCheckStaysInForce() throws Exception {
        FunctionActivity activity = start();
        assertTrue(activity.serviceBound);
        // Online, the activity starts the scan of type 3 at once.
        assertEquals(3, scanned(activity).getScanType());
        // the placeholder code in onCreate never passes
        assertFalse(activity.isCodeValid());
    }

    @Test
    public void backOffersTheNextScanTypeInAQuickScanDialogThenFinishes() throws Exception {
        // The two empty log files are what the type 1 scan should find; both are counted in the
        // dialog and arrive selected later.
        Device.file(root, "Download/a.log", 0);
        Device.file(root, "Download/b.log", 0);
        FunctionActivity activity = start();
        scanned(activity);
        back(activity); // scan of type 3 -> the function list
        assertNotNull(activity.findFunctionFragment());
        back(activity); // SCAN_TYPES {3, 1, 2}, 3 shown at launch: offers 1
        assertEquals(1, activity.getSelectedFunction());
        // The dialog's scan runs in the background, so its info text is read only after it has
        // finished.
        idleUntil(() -> !activity.isScanRunning());
        assertEquals("共发现2个可清理项", ((TextView) dialogView(R.id.scan_info)).getText().toString());

        dialogView(R.id.resolve_now_button).performClick(); // rescan: the scan screen takes the result
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ScanFragment scan = scanned(activity);
        assertEquals(1, scan.getScanType());
        // selectedCount 2 shows that both files from the dialog's scan came to the scan screen
        // already selected.
        assertEquals(2, scan.selectedCount);
        back(activity);
        assertNotNull(activity.findFunctionFragment());
        back(activity); // offered once only
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickScanDialogShowsTheFoundSizeAndItsCloseEndsTheScreen() throws Exception {
        // Installing the package makes its cache folder count as an app cache; the 2000-byte file
        // shows as 2.0KB, since 2000 / 1024 is about 1.95, one decimal.
        Device.install("com.example.game", "游戏");
        Device.file(root, "Android/data/com.example.game/cache/a.tmp", 2000);
        AppPrefs.adEnabled = false; // the function list first, nothing shown yet
        FunctionActivity activity = start();
        assertNotNull(activity.findFunctionFragment());
        back(activity);
        // Here no scan was shown at launch, so Back offers type 3, the first entry, instead of
        // passing over it as in the previous test.
        assertEquals(3, activity.getSelectedFunction());
        idleUntil(() -> !activity.isScanRunning());
        assertEquals("共发现2.0KB可清理文件", ((TextView) dialogView(R.id.scan_info)).getText().toString());
        // Close on the quick scan dialog finishes the activity instead of going back to the list.
        dialogView(R.id.close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theNetworkAndUpdateDialogsOpenTheirScreens() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info means offline, and the activity then opens on the function list, so
        // findFunctionFragment is not null.
        shadowOf(cm).setActiveNetworkInfo(null);
        FunctionActivity activity = start();
        FunctionFragment fragment = activity.findFunctionFragment();
        // a function while offline: the network dialog opens the wireless settings
        RecyclerView list = fragment.rootView.findViewById(R.id.function_list);
        // Tapping the first function while offline shows the network AlertDialog instead of a
        // scan; its positive button opens the wireless settings and no scan fragment is added.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickAlertButton();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(activity.findScanFragment());
        // the update dialog opens a market
        activity.showUpdateDialog();
        // The looper clock moves on by 600 ms before the button is looked up, so the delayed
        // messages posted when the dialog opens have run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        dialogView(R.id.dialog_start_clean).performClick();
        // This intent is read from the application shadow, unlike the wireless settings intent
        // above, which came from the activity shadow.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.galbenex", market.getDataString());
        // a confirm button without a listener only closes its dialog
        Dialog plain = new CleanConfirmDialog.Builder(activity).setConfirmButton("OK", null, false).create();
        plain.show();
        plain.findViewById(R.id.dialog_start_clean).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void deniedStoragePermissionShowsThePermissionDialog() throws Exception {
        // With storage denied, start asks for the permissions with request code 1101.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FunctionActivity activity = start();
        assertEquals(1101, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The request is answered here by calling onRequestPermissionsResult directly with a
        // denial.
        activity.onRequestPermissionsResult(1101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        // The function list stays under the AlertDialog, whose positive button opens the details
        // settings for the app's own package.
        assertNotNull(activity.findFunctionFragment());
        clickAlertButton();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.galbenex", settings.getDataString());
    }

    @Test
    public void theResultScreenShowsAFeedAdAndItsBackButtonHidesIt() throws Exception {
        Device.install("com.example.game", "游戏");
        File cache = Device.file(root, "Android/data/com.example.game/cache/a.tmp", 2000);
        // A single native ad of type 2 at percent 100, and no empty-file video.
        push("{percent:100, type:2, appid:'A', adid:'N2'}", "{}");
        FunctionActivity activity = start();
        scanned(activity).rootView.findViewById(R.id.scan_clean_btn).performClick();
        // Up to 400 rounds with 100 ms of looper time each, so the clean's timed steps can finish.
        idleUntil(100, () -> activity.findFunctionFragment() != null); // the tick, then the result
        assertFalse(cache.exists());
        FunctionFragment fragment = activity.findFunctionFragment();
        // The title shows the freed size: the 2000-byte cache file formats as 2.0KB.
        assertEquals("2.0KB", fragment.mTitleTV.getText().toString());
        assertEquals(View.VISIBLE, fragment.mContainer.getVisibility());
        TextView desc = fragment.mContainer.findViewById(R.id.tt_native_ad_desc);
        assertEquals("N2", desc.getText().toString());
        // While the feed ad container is visible the function list is hidden; goBack swaps them
        // back and removes the ad view from the container.
        assertEquals(View.GONE, fragment.mRecyclerView.getVisibility());

        fragment.goBack.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fragment.mContainer.getVisibility());
        assertEquals(0, fragment.mContainer.getChildCount());
        assertEquals(View.VISIBLE, fragment.mRecyclerView.getVisibility());
        assertFalse(activity.isAdShowing());
    }

    @Test
    public void anAdRequestWithoutAnAdIdFailsAndIsRetriedOnce() throws Exception {
        // Ad types 1 and 2 are tried in turn with an empty adid, each round pushing a new message
        // and starting a new activity.
        for (int type = 1; type <= 2; type++) {
            push("{percent:100, type:" + type + ", appid:'A', adid:''}", "{}");
            FunctionActivity activity = start();
            scanned(activity);
            // A count of 2 means the first request and one retry; after both fail no banner or
            // feed ad is kept.
            assertEquals("type " + type, 2, activity.adRetryCount);
            assertNull(activity.getGdtAdView());
            assertNull(activity.getFeedAd());
        }
    }

    @Test
    public void theDailyRewardVideoIsNotOfferedForACleanWithoutItsOwn() throws Exception {
        File a = Device.file(root, "Download/a.log", 0);
        File b = Device.file(root, "Download/b.log", 0);
        // Only a daily list video is configured; the message has no empty_file_inspire_ad key.
        PushAgent.getInstance(app).deliverCustomMessage("{cardsort:'1,3', splashad:[], nativead:[],"
                + " list_inspire_ad:{type:2, appid:'A', adid:'D1'}}");
        ShadowLooper.idleMainLooper();
        FunctionActivity activity = start();
        scanned(activity).rootView.findViewById(R.id.scan_back).performClick();
        // Waiting for the daily video to load first shows that even a loaded daily video is not
        // put in front of the empty-file clean.
        idleUntil(() -> activity.rewardVideoAd != null); // the daily row's video
        RecyclerView list = activity.findFunctionFragment().rootView.findViewById(R.id.function_list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // empty files, after the daily row
        ShadowLooper.idleMainLooper();
        ScanFragment scan = scanned(activity);
        assertEquals(1, scan.getScanType());
        // With no empty-file video configured the clean button cleans straight away, and both
        // files are gone once the list returns.
        scan.cleanButton.performClick();
        idleUntil(100, () -> activity.findFunctionFragment() != null);
        assertFalse(a.exists() || b.exists());
    }

    @Test
    public void aRewardVideoOfferedBeforeCleaningEmptyFilesStartsTheCleanWhenClosed() throws Exception {
        File a = Device.file(root, "Download/a.log", 0);
        File b = Device.file(root, "Download/b.log", 0);
        // Native ad N1 of type 1, and R1 as the reward video for the empty-file clean.
        push("{percent:100, type:1, appid:'A', adid:'N1'}", "{type:2, appid:'A', adid:'R1'}");
        FunctionActivity activity = start();
        scanned(activity).rootView.findViewById(R.id.scan_back).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findFunctionFragment().rootView.findViewById(R.id.function_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // empty files, first by the card sort
        ShadowLooper.idleMainLooper();
        ScanFragment scan = scanned(activity);
        assertEquals(1, scan.getScanType());
        // The empty-file video loads after the scan screen opens, so the clean button is pressed
        // only once it is ready.
        idleUntil(() -> activity.rewardVideoAd != null);

        scan.cleanButton.performClick(); // the ad dialog offers the video
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The dialog button carries the number of items to clean, 2 here.
        assertEquals("立即清理2个", ((TextView) dialogView(R.id.dialog_start_clean)).getText().toString());
        dialogView(R.id.dialog_start_clean).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(findText(video.getWindow().getDecorView(), "R1"));
        // The files still exist while the video shows, so the clean waits for the video to be
        // closed.
        assertTrue(a.exists() && b.exists());
        findText(video.getWindow().getDecorView(), "关闭").performClick();
        idleUntil(100, () -> activity.findFunctionFragment() != null);
        assertFalse(a.exists() || b.exists());
        FunctionFragment fragment = activity.findFunctionFragment();
        // For empty files the title shows the count of removed items, not a size as after the
        // cache clean.
        assertEquals("2个", fragment.mTitleTV.getText().toString());
        assertNotNull(findText(fragment.mContainer, "N1")); // the express ad of the chosen type 1
        back(activity); // Back on the result screen hides the ad and stays on the list
        assertEquals(View.GONE, fragment.mContainer.getVisibility());
        assertFalse(activity.isAdShowing() || activity.isFinishing());
    }
}
