/*
 * Tests the function list screen, which ScanFragmentTest.start reaches by launching
 * FunctionActivity and backing out of the first scan. The card order and the reward ad config are
 * saved as preferences before start, so the fragment reads them when it builds its list. Rows are
 * tapped through the shared helpers of ScanFragmentTest, and each test checks what screen, dialog
 * or list a tap leads to.
 */
package com.galbenex.fragment;

import static com.galbenex.fragment.ScanFragmentTest.current;
import static com.galbenex.fragment.ScanFragmentTest.functionRow;
import static com.galbenex.fragment.ScanFragmentTest.notifyRow;
import static com.galbenex.fragment.ScanFragmentTest.open;
import static com.galbenex.fragment.ScanFragmentTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import app.ui.LocationDialog;
import app.util.AppPrefs;

import com.galbenex.FunctionActivity;
import com.galbenex.FunctionAdapter;
import com.galbenex.R;
import com.galbenex.UsageAccessTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

/**
 * The function screen: its list, what a tap on a row or on the settings icon opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {

    @Test
    public void listsTheFunctionsInTheSavedCardOrder() throws Exception {
        // The saved order repeats 14 and names 99, and the expected first rows are 14, 7, then 0,
        // 9, 16, 3: the duplicate and the unknown type are dropped.
        AppPrefs.saveCardSort(RuntimeEnvironment.getApplication(), "14,7,99,14");
        // a daily reward config without an ad id gives no reward row
        AppPrefs.saveListInspireAdConfig(RuntimeEnvironment.getApplication(), "{\"type\":2,\"appid\":\"5001\",\"adid\":\"\"}");
        // Preferences are saved before start because the list is built when the activity returns
        // to it.
        FunctionActivity activity = start(Files.createTempDirectory("sdcard").toFile()).get();
        FunctionFragment fragment = (FunctionFragment) current(activity);
        // 18 rows and no reward row, since the saved ad id is empty; with an id the count is 19.
        assertEquals(18, fragment.mFunctionAdapter.getItemCount());
        int[] order = {14, 7, 0, 9, 16, 3};
        for (int i = 0; i < order.length; i++) {
            View row = functionRow(activity, i);
            // View type 1 is a function row, as opposed to the reward space row.
            assertEquals(1, fragment.mFunctionAdapter.getItemViewType(i));
            assertEquals(activity.getString(FunctionAdapter.titleOf(order[i])),
                    ((TextView) row.findViewById(R.id.function_title)).getText().toString());
            assertEquals(activity.getString(FunctionAdapter.descriptionOf(order[i])),
                    ((TextView) row.findViewById(R.id.function_des)).getText().toString());
        }
    }

    @Test
    public void rowsWithoutNetworkOrUsageAccessOpenThoseScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FunctionActivity activity = start(Files.createTempDirectory("sdcard").toFile()).get();
        // Usage access is set to ignored after start, so the type 8 row must ask for it.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        notifyRow(activity, 8);
        // Two activities start in order: the tip screen first, then the system usage access
        // settings.
        assertEquals(UsageAccessTipActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // A null active network makes the device look offline before the type 14 row is tapped.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        notifyRow(activity, 14);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.network_not_connected), message.getText().toString());
        // After idling, the function list is still current, so no scan was opened.
        ShadowLooper.idleMainLooper();
        assertTrue(current(activity) instanceof FunctionFragment);
    }

    @Test
    public void settingsIconOpensTheNoticeDialog() throws Exception {
        FunctionActivity activity = start(Files.createTempDirectory("sdcard").toFile()).get();
        ((FunctionFragment) current(activity)).settings.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LocationDialog && dialog.isShowing());
    }

    @Test
    public void spaceRowShowsTheRewardVideoWhoseCloseRemovesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A non-empty ad id adds a reward row at position 0, taking the count from 18 to 19.
        AppPrefs.saveListInspireAdConfig(app, "{\"type\":2,\"appid\":\"5001\",\"adid\":\"9001\"}");
        FunctionActivity activity = start(Files.createTempDirectory("sdcard").toFile()).get();
        FunctionFragment fragment = (FunctionFragment) current(activity);
        assertEquals(19, fragment.mFunctionAdapter.getItemCount());
        assertEquals(FunctionAdapter.TYPE_SPACE, fragment.mFunctionAdapter.getItemViewType(0));

        functionRow(activity, 0).performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Dismissing the dialog stands for closing the reward video.
        video.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(18, fragment.mFunctionAdapter.getItemCount());
        // typeAt(0) of 0 shows a function is now first, and the saved last ad time records that
        // the reward was shown.
        assertEquals(0, fragment.mFunctionAdapter.typeAt(0));
        assertTrue(AppPrefs.getLastAdTime(app) > 0);

        // the same day, the list a function returns to has no reward row
        open(activity, 7).rootView.findViewById(R.id.scan_back).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(18, ((FunctionFragment) current(activity)).mFunctionAdapter.getItemCount());
    }
}
