/*
 * Tests each scan screen by starting FunctionActivity over a temporary storage root, tapping a
 * function row to open its ScanFragment, then working its child list fragment, its three-state
 * select-all box and its clean button. Static helpers, shared with FunctionFragmentTest, do the
 * navigation: start launches the activity and backs out of the scan it opens by itself, open taps
 * a row and waits for the child list's view, and result waits for the result screen with its ad.
 * Scanning, thumbnail decoding and cleaning run in the background, so every wait goes through
 * await, which alternates short sleeps with advancing the main looper. Sizes shown scale by 1000,
 * e.g. 8000 bytes read 8.0KB.
 */
package com.galbenex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.util.StorageUtil;

import com.galbenex.Device;
import com.galbenex.FunctionActivity;
import com.galbenex.R;
import com.github.chengang.library.TickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The scan screen of each kind of function, opened from the function list as the user opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @Test
    public void largeFilesListTotalsAndCleanOfTheCheckedFile() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        File big = Device.file(root, "Download/big.zip", 12_000_000);
        File other = Device.file(root, "Download/old.iso", 10_000_000);
        FunctionActivity activity = start(root).get();
        ScanFragment scan = open(activity, 7);
        // 12,000,000 + 10,000,000 bytes read 22.0MB, so the label divides by 1,000,000, not
        // 1,048,576 (which would give about 21.0MB).
        assertEquals("22.0MB", scan.sizeView.getText().toString());
        // FALSE means nothing checked; after one tap the state becomes null, meaning some but not
        // all.
        assertEquals(Boolean.FALSE, scan.allCheck.getState());

        ExpandableListView list = ((SelectListFragment) child(scan)).listView;
        row(list, R.id.file_name, "big.zip").findViewById(R.id.file_check).performClick();
        assertEquals("已选 12.0MB", scan.selectedView.getText().toString());
        assertNull(scan.allCheck.getState());
        // Checking and then unchecking old.iso leaves big.zip as the only selected file.
        row(list, R.id.file_name, "old.iso").findViewById(R.id.file_check).performClick();
        row(list, R.id.file_name, "old.iso").findViewById(R.id.file_check).performClick();
        assertEquals("清理 12.0MB", scan.cleanButton.getText().toString());

        scan.cleanButton.performClick();
        // The tick view becomes visible when the clean has finished.
        await(() -> scan.tickView.getVisibility() == View.VISIBLE);
        assertTrue(TickView.isChecked(scan.tickView));
        assertFalse(big.exists());
        assertTrue(other.exists());
        FunctionFragment result = result(activity);
        assertEquals("12.0MB", result.mTitleTV.getText().toString());
        assertEquals(View.VISIBLE, result.mContainer.getVisibility());
        // The result container holds a native ad view.
        assertTrue(result.mContainer.findViewById(R.id.tt_native_ad_desc) != null);
    }

    @Test
    public void emptyFilesAreCountedAndTheResultShowsTheCount() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        // Two zero-byte files: type 1 counts files instead of bytes, so its labels carry the
        // count.
        File a = Device.file(root, "Download/a.txt", 0);
        File b = Device.file(root, "Download/b.txt", 0);
        FunctionActivity activity = start(root).get();
        ScanFragment scan = open(activity, 1);
        // Both files start checked, as the clean button already offers 2.
        assertEquals("2个", scan.sizeView.getText().toString());
        assertEquals("清理 2个", scan.cleanButton.getText().toString());
        ExpandableListView list = ((SelectListFragment) child(scan)).listView;
        // Since both were checked, this tap unchecks b.txt, leaving a.txt as the only file
        // selected and then deleted.
        row(list, R.id.file_name, "b.txt").findViewById(R.id.file_check).performClick();
        assertEquals("已选 1个", scan.selectedView.getText().toString());
        scan.cleanButton.performClick();
        assertEquals("1个", result(activity).mTitleTV.getText().toString());
        assertFalse(a.exists());
        assertTrue(b.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesShowThumbnailsPagerAndTriStateSelectAll() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        File red = png(new File(root, "DCIM/red.png"), Color.RED);
        File blue = png(new File(root, "DCIM/blue.png"), Color.BLUE);
        FunctionActivity activity = start(root).get();
        ScanFragment scan = open(activity, 14);
        List<View> thumbs = new ArrayList<>();
        // The thumbnails are gathered afresh each round, and the wait ends only when both show and
        // neither is still 0 from color.
        await(() -> {
            thumbs.clear();
            views(scan.rootView, R.id.img_thumb, thumbs);
            return thumbs.size() == 2 && color((ImageView) thumbs.get(0)) != 0 && color((ImageView) thumbs.get(1)) != 0;
        });
        List<Integer> colors = List.of(color((ImageView) thumbs.get(0)), color((ImageView) thumbs.get(1)));
        // The two thumbnails come in no fixed order, so the colours are checked as a pair.
        assertTrue(colors.contains(Color.RED) && colors.contains(Color.BLUE));

        assertEquals(Boolean.FALSE, scan.allCheck.getState());
        ((View) thumbs.get(1).getParent()).findViewById(R.id.img_check).performClick();
        // The second thumbnail's colour picks which file it shows, giving the size expected once
        // it is checked.
        long size = (colors.get(1) == Color.RED ? red : blue).length();
        // Spaces are removed from the formatted size to match the label's form.
        assertEquals("已选 " + StorageUtil.formatSize(size).replace(" ", ""), scan.selectedView.getText().toString());
        assertNull(scan.allCheck.getState());
        scan.allCheck.performClick();
        assertEquals(Boolean.TRUE, scan.allCheck.getState());
        // Once all are checked, the selected size equals the total.
        assertEquals(scan.sizeView.getText().toString().replace("已选 ", ""),
                scan.selectedView.getText().toString().replace("已选 ", ""));
        scan.allCheck.performClick();
        assertEquals(Boolean.FALSE, scan.allCheck.getState());

        // Tapping the thumbnail itself, not its check box, opens the pager at that image.
        thumbs.get(1).performClick();
        await(() -> scan.viewPager.getChildCount() == 2
                && color((ImageView) scan.viewPager.getChildAt(0)) != 0 && color((ImageView) scan.viewPager.getChildAt(1)) != 0);
        // The pager opens on the tapped image, the second one.
        assertEquals(1, scan.viewPager.getCurrentItem());
        assertTrue(scan.isPagerShown());
        // Back first closes the pager and leaves the list as the child fragment.
        scan.rootView.findViewById(R.id.scan_back).performClick();
        assertFalse(scan.isPagerShown());
        assertTrue(child(scan) instanceof SelectListFragment);
    }

    @Test
    public void weChatCategoriesDetailChecksAndClean() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        // Type 0 lists files only when its app is installed.
        Device.install("com.tencent.mm", "微信");
        File log = Device.file(root, "Tencent/MicroMsg/xlog/1.xlog", 3000);
        File pdf = Device.file(root, "Tencent/MicroMsg/Download/report.pdf", 5000);
        FunctionActivity activity = start(root).get();
        ScanFragment scan = open(activity, 0);
        // 3000 + 5000 = 8000 bytes read 8.0KB; only the 3000-byte log starts selected, so the box
        // is partial.
        assertEquals("8.0KB", scan.sizeView.getText().toString());
        assertEquals("已选 3.0KB", scan.selectedView.getText().toString());
        assertNull(scan.allCheck.getState());

        ListView categories = ((WeChatSelectFragment) child(scan)).listView;
        // The adapter holds one row more than the two categories that have files.
        assertEquals(2, categories.getAdapter().getCount() - 1);
        View saved = row(categories, R.id.wechat_item_title, activity.getString(R.string.wechat_saved_file));
        // Clicking the category row replaces the child with the detail list of that category.
        categories.performItemClick(saved, categories.getPositionForView(saved), 0);
        await(() -> child(scan) instanceof WeChatDetailSelectFragment && row(((WeChatDetailSelectFragment) child(scan)).listView, R.id.file_name, "report.pdf") != null);
        assertEquals(activity.getString(R.string.wechat_saved_file), scan.titleView.getText().toString());
        row(((WeChatDetailSelectFragment) child(scan)).listView, R.id.file_name, "report.pdf").findViewById(R.id.file_check).performClick();
        assertEquals("已选 5.0KB", scan.selectedView.getText().toString());

        scan.rootView.findViewById(R.id.scan_back).performClick();
        await(() -> child(scan) instanceof WeChatSelectFragment);
        // Back at the categories, 3.0KB + 5.0KB = 8.0KB is everything, so select-all reads TRUE.
        assertEquals("已选 8.0KB", scan.selectedView.getText().toString());
        assertEquals(Boolean.TRUE, scan.allCheck.getState());
        scan.cleanButton.performClick();
        assertEquals("8.0KB", result(activity).mTitleTV.getText().toString());
        assertFalse(log.exists() || pdf.exists());
    }

    @Test
    public void appManagerUninstallsTheCheckedApp() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        Device.install("com.example.notes", "Notes");
        // Code 2,000,000 + data 1,000,000 + cache 500,000 = 3,500,000 bytes, read as 3.5MB.
        StorageStats stats = new StorageStats();
        stats.codeBytes = 2_000_000;
        stats.dataBytes = 1_000_000;
        stats.cacheBytes = 500_000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(
                StorageManager.UUID_DEFAULT, "com.example.notes", Process.myUserHandle(), stats);
        ActivityController<FunctionActivity> controller = start(root);
        ScanFragment scan = open(controller.get(), 8);
        assertEquals("3.5MB", scan.sizeView.getText().toString());

        ExpandableListView list = ((AppListFragment) child(scan)).getView().findViewById(R.id.app_select_list);
        View notes = row(list, R.id.file_name, "Notes");
        // Tapping the only app checks it, so select-all is TRUE and the button offers to uninstall
        // 3.5MB.
        list.performItemClick(notes, list.getPositionForView(notes), 0);
        assertEquals("卸载 3.5MB", scan.cleanButton.getText().toString());
        assertEquals(Boolean.TRUE, scan.allCheck.getState());

        scan.cleanButton.performClick();
        // Instead of deleting files, the clean button starts a delete intent carrying a package:
        // URI.
        Intent uninstall = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());
        // Removing the package and then pausing and resuming the activity stand for the return
        // from the uninstaller; the result shows the 3.5MB freed.
        shadowOf(app.getPackageManager()).deletePackage("com.example.notes");
        controller.pause().resume();
        assertEquals("3.5MB", result(controller.get()).mTitleTV.getText().toString());
    }

    @Test
    public void duplicatesListOneCopyOfEachContentAndTheCleanKeepsTheOther() throws Exception {
        File root = Files.createTempDirectory("sdcard").toFile();
        // Each pair holds two files with the same content, 27 and 20 bytes, in different folders.
        List<File> pair1 = List.of(text(root, "Download/a.txt", "twenty-seven bytes of text."), text(root, "Music/a2.txt", "twenty-seven bytes of text."));
        List<File> pair2 = List.of(text(root, "Download/b.dat", "twenty bytes of data"), text(root, "Download/sub/b2.dat", "twenty bytes of data"));
        File unique1 = text(root, "Download/c.txt", "twelve bytes");
        File unique2 = text(root, "Movies/d.txt", "other twelve");
        Device.file(root, "Download/empty1", 0);
        Device.file(root, "Download/empty2", 0);
        FunctionActivity activity = start(root).get();
        ScanFragment scan = open(activity, 15);
        // 27 + 20 = 47B: one copy per pair counts, while the unique files and the empty files do
        // not.
        assertEquals("47B", scan.sizeView.getText().toString());
        // One group with two items, one for each repeated content.
        assertEquals(1, scan.children.size());
        assertEquals(2, scan.children.get(0).size());

        scan.allCheck.performClick();
        scan.cleanButton.performClick();
        assertEquals("47B", result(activity).mTitleTV.getText().toString());
        // The inequality means exactly one file of each pair is left.
        assertTrue(pair1.get(0).exists() != pair1.get(1).exists());
        assertTrue(pair2.get(0).exists() != pair2.get(1).exists());
        assertTrue(unique1.exists() && unique2.exists());
    }

    @Test
    public void listsRemovedBeforeTheirViewWasMadeAreDestroyed() {
        // A plain FragmentActivity hosts the lists, so no scan screen is involved.
        FragmentManager manager = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
        WeChatDetailSelectFragment detail = WeChatDetailSelectFragment.newInstance();
        // The detail list is given empty data before it is added.
        detail.setData(new ArrayList<>(), new ArrayList<>(), 1);
        for (Fragment list : List.of(SelectListFragment.newInstance(), detail)) {
            // Capping the lifecycle at CREATED keeps onCreateView from running, so the removal
            // meets a list with no view; the test passes if removal completes and the fragment is
            // no longer added.
            manager.beginTransaction().add(list, null).setMaxLifecycle(list, Lifecycle.State.CREATED).commitNow();
            manager.beginTransaction().remove(list).commitNow();
            assertFalse(list.isAdded());
        }
    }

    /** A device on which the available memory grows by 150 MB for each background app killed. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * Each kill runs the shadow's own work, then adds 150,000,000 bytes to the available
         * memory.
         */
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // The current figures are read, raised and stored back, so each kill adds to the
            // previous total.
            getMemoryInfoU(memory);
            memory.availMem += 150_000_000;
            setMemoryInfo(memory);
        }
    }

    @Test
    @Config(shadows = FreeingActivityManager.class)
    public void speedUpKillsRecentAppsAndShowsTheMemoryFreed() throws Exception {
        // Each package was first used ten minutes ago and last used a minute ago.
        long now = System.currentTimeMillis();
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Available memory starts at 1,000,000,000 bytes.
        memory.availMem = 1_000_000_000;
        ((ShadowActivityManager) shadowOf(app.getSystemService(ActivityManager.class))).setMemoryInfo(memory);
        for (String packageName : List.of("com.example.game", "com.example.chat")) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                            .setFirstTimeStamp(now - 600_000).setLastTimeStamp(now - 60_000).build());
        }
        FunctionActivity activity = start(Files.createTempDirectory("sdcard").toFile()).get();
        notifyRow(activity, 11);
        FunctionFragment result = result(activity);
        // Two apps killed × 150,000,000 bytes = 300,000,000, read as 300MB.
        assertEquals("300MB", result.mTitleTV.getText().toString());
    }

    /** Starts FunctionActivity on a device with this storage, and goes back from the first scan to the function list. */
    static ActivityController<FunctionActivity> start(File root) {
        // The storage root, a bindable service and the permissions are set up before the activity
        // is built, because the activity opens a scan on its own at launch.
        Device.mount(root);
        Device.bindableService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<FunctionActivity> controller = Robolectric.buildActivity(FunctionActivity.class).setup();
        FunctionActivity activity = controller.get();
        // scanStarted keeps isScanning from being read before the scan begins, when it would be
        // false as well.
        await(() -> current(activity) instanceof ScanFragment && ((ScanFragment) current(activity)).scanStarted
                && !((ScanFragment) current(activity)).isScanning());
        ((ScanFragment) current(activity)).rootView.findViewById(R.id.scan_back).performClick();
        await(() -> current(activity) instanceof FunctionFragment
                && ((FunctionFragment) current(activity)).mRecyclerView.getChildCount() > 0);
        return controller;
    }

    /** Taps the function's row in the function list. */
    static void notifyRow(FunctionActivity activity, int type) {
        // The adapter's index of the type finds the row whatever the card order.
        functionRow(activity, ((FunctionFragment) current(activity)).mFunctionAdapter.indexOfType(type)).performClick();
    }

    /** The function list's row at this position, scrolled into view. */
    static View functionRow(FunctionActivity activity, int position) {
        RecyclerView list = ((FunctionFragment) current(activity)).mRecyclerView;
        // findViewHolderForAdapterPosition gives null until the row is bound, so the wait lets the
        // scroll lay it out.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the function's scan and waits for its list. */
    static ScanFragment open(FunctionActivity activity, int type) {
        // Opening waits for the child list fragment and its view, since the scan swaps that child
        // in after the fragment itself.
        notifyRow(activity, type);
        await(() -> current(activity) instanceof ScanFragment && child((ScanFragment) current(activity)) != null
                && child((ScanFragment) current(activity)).getView() != null);
        // Another 100 ms of looper time runs work the list posted before the caller's checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ScanFragment scan = (ScanFragment) current(activity);
        // The scan opened must be of the tapped type.
        assertEquals(type, scan.getScanType());
        return scan;
    }

    /** The result screen that follows a clean. */
    static FunctionFragment result(FunctionActivity activity) {
        // The result counts only once the function fragment is current and resumed and the ad is
        // showing.
        await(() -> current(activity) instanceof FunctionFragment && current(activity).isResumed()
                && activity.isAdShowing());
        return (FunctionFragment) current(activity);
    }

    static androidx.fragment.app.Fragment current(FunctionActivity activity) {
        // The screen shown fills the container R.id.main.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    static androidx.fragment.app.Fragment child(ScanFragment scan) {
        // A scan's list fragment sits in R.id.scan_main_list.
        return scan.getChildFragmentManager().findFragmentById(R.id.scan_main_list);
    }

    /** Lets the background work and the main thread go on until done (at most 6 s). */
    static void await(BooleanSupplier done) {
        // 600 rounds of a 10 ms sleep make the 6 s limit, while each round advances the looper by
        // 20 ms, so delayed work runs faster than wall time.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interruption is rethrown as an error so the helpers need no throws clause.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The list row whose text view {@code id} shows {@code text}. */
    static View row(ViewGroup list, int id, String text) {
        // Only laid-out children are searched, so a row scrolled out of view gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Walks the tree depth first, collecting views with this id.
     */
    static void views(View view, int id, List<View> found) {
        // isShown leaves out views hidden themselves or by a parent.
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The colour in the middle of the image shown, 0 while none is decoded (or the placeholder shows). */
    static int color(ImageView view) {
        // Any drawable other than a bitmap, such as none yet, gives 0.
        Drawable drawable = view.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The centre pixel is read, which png fills with its colour.
        int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // The one colour treated as the placeholder also counts as 0.
        return color == 0xFFBDBDBD ? 0 : color;
    }

    /**
     * Device.file makes an empty file that the content then overwrites, so its size is the
     * content's UTF-8 byte count.
     */
    static File text(File root, String path, String content) throws Exception {
        File file = Device.file(root, path, 0);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /**
     * The parent folders are made here, since this file does not go through Device.file.
     */
    static File png(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        // A 64×48 bitmap filled with one colour, so any pixel, centre included, has that colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded centre pixel matches the colour exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
