/*
 * Checks what AppPrefs and CleanStats keep across fresh FunctionActivity starts. Closing the daily
 * reward video holds it back for the rest of the day, the title shows the size cleaned today, and
 * the scan list opens a document through a content URI with its MIME type. Each test starts with a
 * temporary storage root, a bindable service, granted permissions and AppPrefs.adEnabled switched
 * off, which tearDown switches back on. Screens come from functionScreen, which builds a new
 * activity and settles the looper before the fragment is read.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.galbenex.Device;
import com.galbenex.FunctionActivity;
import com.galbenex.R;
import com.galbenex.fragment.FunctionFragment;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;

/** AppPrefs through the screens that write and read its settings. */
@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.mount(Files.createTempDirectory("sdcard").toFile());
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Online with ads off, FunctionActivity opens on the function list.
        AppPrefs.adEnabled = false;
    }

    @After
    public void tearDown() {
        AppPrefs.adEnabled = true;
    }

    /**
     * Ten rounds of a 20 ms sleep and a main looper idle, about 200 ms in all, give background
     * threads time to post results and the main thread time to handle them; a single idle would
     * miss work posted after it returned.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Each call builds a new activity, so a second call in one test acts as reopening the screen
     * and sees only what AppPrefs kept from the first.
     */
    private static FunctionFragment functionScreen() throws InterruptedException {
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        settle();
        return FunctionActivity.readFunctionFragment(activity);
    }

    @Test
    public void closingTheListRewardVideoHoldsItBackForADay() throws Exception {
        ShadowLooper.idleMainLooper();
        // The custom message carries only a list reward video; the card sort and the splash and
        // native ad lists are empty.
        PushAgent.getInstance(app).deliverCustomMessage("{\"cardsort\":\"\",\"splashad\":[],\"nativead\":[],"
                + "\"list_inspire_ad\":{\"type\":2,\"appid\":\"la\",\"adid\":\"list-1\"}}");
        ShadowLooper.idleMainLooper();

        FunctionFragment fragment = functionScreen();
        assertEquals("list-1", fragment.activity.getDailyAdConfig().adId);
        // Type -1 at position 0 is the reward video row; once the video is closed that position
        // reads type 0.
        assertEquals(-1, fragment.mFunctionAdapter.typeAt(0));
        // The user taps the reward video row, watches the video and closes it.
        fragment.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog video = ShadowDialog.getLatestDialog();
        assertTrue(video.isShowing());
        // Dismissing the video dialog stands for closing it after watching, and the row is
        // replaced at once, before any restart.
        video.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(0, fragment.mFunctionAdapter.typeAt(0));

        // Opened again the same day, the screen loads no daily video.
        fragment = functionScreen();
        // No clock is moved between the two starts, so both fall on the same day and the daily
        // config reads as null.
        assertNull(fragment.activity.getDailyAdConfig());
        assertEquals(0, fragment.mFunctionAdapter.typeAt(0));
    }

    @Test
    public void functionScreenTitleShowsTodaysCleanedTotal() throws Exception {
        // Before any clean is recorded the title falls back to the app name.
        TextView title = functionScreen().rootView.findViewById(R.id.main_page_title);
        assertEquals(app.getString(R.string.app_name), title.getText().toString());

        // The expected title formats only 3 * 1024 * 1024 = 3145728 bytes through
        // StorageUtil.formatSize, so the second call must leave the total as it was.
        CleanStats.addCleanSize(app, 3 * 1024 * 1024, 7);
        CleanStats.addCleanSize(app, 4, 1); // four empty files: a count, not part of the total
        title = functionScreen().rootView.findViewById(R.id.main_page_title);
        assertEquals(app.getString(R.string.today_cleaned, StorageUtil.formatSize(3 * 1024 * 1024)),
                title.getText().toString());
    }

    @Test
    public void scanListOpensAFileWithTheAppForItsType() throws Exception {
        Device.file(android.os.Environment.getExternalStorageDirectory(), "Download/report.pdf", 2048);
        FunctionFragment fragment = functionScreen();
        // Scrolling to the row makes the RecyclerView bind a view holder for it; without that
        // findViewHolderForAdapterPosition can return null for a row off screen.
        int row = fragment.mFunctionAdapter.indexOfType(10); // documents
        fragment.mRecyclerView.scrollToPosition(row);
        ShadowLooper.idleMainLooper();
        fragment.mRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        ExpandableListView list = null;
        // The scan runs in the background, so the list is polled for up to 100 settle rounds,
        // about 20 seconds of real time.
        for (int i = 0; i < 100 && list == null; i++) {
            settle();
            list = fragment.activity.findViewById(R.id.scan_select_list);
        }
        // Draining the started activities leaves only the intent from the item click for the read
        // below.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the function screen opened
        }
        // The packed position of group 0, child 0 is turned into the flat list position that
        // performItemClick expects; the single pdf is the first child of the first group.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file provider maps the external storage root to its external path, so the URI keeps
        // the file's path below the root.
        assertEquals("content://com.galbenex.fileprovider/external/Download/report.pdf", open.getDataString());
    }
}
