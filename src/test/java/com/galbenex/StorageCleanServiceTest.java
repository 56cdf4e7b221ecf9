/*
 * Drives the storage clean service through its scan and delete callbacks over a temporary folder
 * mounted as external storage, with files of chosen sizes laid out per test. Each scan is started
 * by a type number, and the shared callback appends every result list and every item or path found
 * to lists the tests then read. scan(type) waits until one more result has arrived and returns it,
 * so several scans can run one after another in a test. Because the service works on background
 * threads, await and idle alternate real sleeps with advancing the main looper until a condition
 * holds or 5 s pass.
 */
package com.galbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.litesuits.android.async.AsyncTask;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.clean.model.QQCategory;
import app.clean.model.ScanCategory;
import app.clean.model.ScanCategory.MediaItem;
import app.clean.model.WeChatCategory;
import app.util.StorageUtil;

/** Scans and cleans through the service, as the scan screen drives it. */
@RunWith(RobolectricTestRunner.class)
public class StorageCleanServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File root;
    private StorageCleanService service;
    /**
     * Each onResultsReady call appends one entry, so the list size counts reports and a null entry
     * marks a scan that found nothing to report.
     */
    private final List<List<ScanCategory>> results = new ArrayList<>();
    /**
     * Items and paths both land here; the tests only check that it stays empty after a stopped
     * scan.
     */
    private final List<Object> found = new ArrayList<>();
    /**
     * One callback serves every scan of a test, so results from earlier scans stay in the lists.
     */
    private final StorageCleanService.ScanCallback callback = new StorageCleanService.ScanCallback() {
        @Override
        public void onItemFound(MediaItem item, ScanCategory category) {
            found.add(item);
        }

        @Override
        public void onResultsReady(List<ScanCategory> r) {
            results.add(r);
        }

        @Override
        public void onPathFound(String path) {
            found.add(path);
        }
    };

    @Before
    public void setUp() throws Exception {
        root = Device.mount(tmp.newFolder("sdcard"));
        // create() runs onCreate only, so the tests call startScan and startDelete directly on the
        // instance.
        service = Robolectric.buildService(StorageCleanService.class).create().get();
    }

    @Test
    public void largeFileScanReportsItsMergedResultOnce() throws Exception {
        Device.file(root, "Movies/film.mkv", 10000000);
        Device.file(root, "Download/backup.zip", 10000001);
        Device.file(root, "Download/small.txt", 10);
        Device.file(root, "Music/song.mp3", 10);
        // Type 7 is the large-file scan: the two files of about 10 MB are expected and the two
        // 10-byte files are not.
        List<ScanCategory> result = scan(7);
        // Another 300 ms after the first report gives the merged tasks time to send a second
        // report, which the size check below would catch.
        idle(300);
        assertEquals(1, results.size());
        assertEquals(1, result.size());
        assertEquals(service.getString(R.string.large_file), result.get(0).getName());
        assertEquals(set("backup.zip", "film.mkv"), names(result.get(0).getUnselectedItems()));
        // The secondary size sums the unselected items: 10000000 + 10000001 = 20000001.
        assertEquals(20000001L, result.get(0).getSecondarySize());
    }

    @Test
    public void stoppedScanReportsNothingMore() throws Exception {
        Device.file(root, "Download/a.txt", 10);
        service.startScan(7, callback);
        // mergedTask is read straight after startScan, so startScan must have set it before
        // returning.
        StorageCleanService.ScanTask merged = service.mergedTask;
        final boolean[] done = new boolean[1];
        // The listener marks done on a normal end and on cancellation alike, so the wait ends
        // whichever way the stopped task finishes.
        merged.setFinishedListener(new AsyncTask.FinishedListener() {
            @Override
            public void onPostExecute() {
                done[0] = true;
            }

            @Override
            public void onCancelled() {
                done[0] = true;
            }
        });
        service.stopScan(7);
        await(() -> done[0]);
        // Neither a result nor a single item or path was reported once the scan was stopped.
        assertTrue(results.isEmpty());
        assertTrue(found.isEmpty());
    }

    @Test
    public void weChatScanListsEachKindUnderItsCategory() throws Exception {
        Device.install("com.tencent.mm", "微信");
        // m is the app's base folder and h an account folder named by 32 hex characters beneath
        // it.
        String m = "Tencent/MicroMsg/", h = m + "0123456789abcdef0123456789abcdef/";
        // image2 and voice2 hold more entries than their parallel tasks: each task takes its share
        for (String p : new String[]{m + "xlog/run.xlog", h + "sns/s1", h + "image2/a1/i1.jpg", h + "image2/a2/i2.jpg",
                h + "image2/a3/i3.jpg", h + "image2/i4.jpg", h + "voice2/v1.amr", h + "voice2/v2.amr", h + "voice2/v3.amr",
                h + "video/m.mp4", m + "WeiXin/w.mp4", m + "WeiXin/p.jpg", m + "WeiXin/a.mp3", m + "Download/doc.pdf",
                h + "emoji/e1"}) {
            // Every file is 100 bytes, so sizes below are 100 times a file count.
            Device.file(root, p, 100);
        }
        // Type 0 is this app's scan; it returns one category holding every kind.
        List<ScanCategory> result = scan(0);
        assertEquals(1, result.size());
        WeChatCategory wx = (WeChatCategory) result.get(0);
        assertEquals("微信", wx.getName());
        assertEquals(set("run.xlog", "s1"), names(wx.getSelectedItems()));
        // The two selected entries, run.xlog and s1, give 2 × 100 = 200.
        assertEquals(200L, wx.getPrimarySize());
        // The remaining 13 of the 15 files give 13 × 100 = 1300.
        assertEquals(1300L, wx.getSecondarySize());
        // The selected items are exactly the files listed as not cared about.
        assertEquals(set("run.xlog", "s1"), names(wx.getDontCareFiles()));
        assertEquals(set("i1.jpg", "i2.jpg", "i3.jpg", "i4.jpg"), names(wx.getChatImageFiles()));
        assertEquals(set("v1.amr", "v2.amr", "v3.amr"), names(wx.getChatVoiceFiles()));
        assertEquals(set("m.mp4"), names(wx.getChatVideoFiles()));
        assertEquals(set("w.mp4"), names(wx.getSavedVideoFiles()));
        assertEquals(set("p.jpg"), names(wx.getSavedImageFiles()));
        assertEquals(set("a.mp3"), names(wx.getSavedVoiceFiles()));
        assertEquals(set("doc.pdf"), names(wx.getSavedFileFiles()));
        assertEquals(set("e1"), names(wx.getEmojiFiles()));
    }

    @Test
    public void qqScanListsEachKindUnderItsCategory() throws Exception {
        // Type 9 lists the same kinds for the other app; only its cache entries start selected.
        QQCategory qq = scanQQ();
        assertEquals(set("d1", "d2"), names(qq.getSelectedItems()));
        assertEquals(set("d1", "d2"), names(qq.getDontCareFiles()));
        assertEquals(set("c.jpg"), names(qq.getChatImageFiles()));
        assertEquals(set("p.amr"), names(qq.getChatVoiceFiles()));
        assertEquals(set("s.mp4"), names(qq.getChatVideoFiles()));
        assertEquals(set("f.pdf"), names(qq.getChatFileFiles()));
    }

    @Test
    public void cleanDeletesTheCheckedItemsWithProgressThenCompletes() throws Exception {
        QQCategory qq = scanQQ();
        // Of the selected items only d2 (12 bytes) is checked.
        for (MediaItem item : qq.getSelectedItems()) {
            item.checked = !item.name.equals("d1");
        }
        // Of the unselected items c.jpg (13 bytes) and s.mp4 (15 bytes) are checked.
        for (MediaItem item : qq.getUnselectedItems()) {
            item.checked = item.name.equals("c.jpg") || item.name.equals("s.mp4");
        }
        final List<Long> progress = new ArrayList<>();
        final boolean[] complete = new boolean[1];
        service.startDelete(qq, new StorageCleanService.DeleteCallback() {
            @Override
            public void onDeleteProgress(long deletedBytes) {
                // Progress must never arrive after completion.
                assertFalse(complete[0]);
                progress.add(deletedBytes);
            }

            @Override
            public void onDeleteComplete() {
                complete[0] = true;
            }
        });
        await(() -> complete[0]);
        // Sorting makes the check independent of the order in which parallel deletions report.
        progress.sort(null);
        // The values are the single sizes of d2, c.jpg and s.mp4, so each report carries one
        // file's bytes, not a running total (which would read 12, 25, 40).
        assertEquals(Arrays.asList(12L, 13L, 15L), progress);
        for (MediaItem item : qq.getSelectedItems()) {
            // A file must exist exactly when its item was left unchecked.
            assertEquals(item.name, !item.checked, new File(item.path).exists());
        }
        for (MediaItem item : qq.getUnselectedItems()) {
            assertEquals(item.name, !item.checked, new File(item.path).exists());
        }
    }

    @Test
    public void deletingAFolderRemovesEachNonEmptySubfolder() throws Exception {
        // Two parent hops turn Download/old/a/1.txt into Download/old, which holds two non-empty
        // subfolders.
        File folder = Device.file(root, "Download/old/a/1.txt", 10).getParentFile().getParentFile();
        Device.file(root, "Download/old/b/2.txt", 10);
        Device.file(root, "Download/keep.txt", 10);
        // keep.txt sits beside the folder and is not part of what is deleted.
        assertTrue(StorageUtil.deleteRecursively(folder));
        assertFalse(folder.exists());
    }

    @Test
    public void weChatAndQqScansWithoutTheAppReportNoResult() throws Exception {
        // The files exist but neither app is installed.
        Device.file(root, "Tencent/MicroMsg/xlog/run.xlog", 100);
        Device.file(root, "Tencent/MobileQQ/diskcache/d1", 100);
        // Types 0 and 9 are the two app scans.
        for (int type : new int[]{0, 9}) {
            results.clear();
            service.startScan(type, callback);
            await(() -> results.size() > 0);
            // Another 100 ms catches any second report.
            idle(100);
            // Each scan reports exactly once, with null.
            assertEquals(Arrays.asList((Object) null), results);
        }
    }

    @Test
    public void appCacheScansFindTheirPaths() throws Exception {
        Device.install("com.tencent.mm", "微信");
        Device.install("com.ss.android.ugc.aweme", "抖音");
        Device.file(root, "Android/data/com.tencent.mm/cache/c.tmp", 10);
        // The image under the cache's account folder is a media file, not cache.
        Device.file(root, "Android/data/com.tencent.mm/cache/0123456789abcdef/avatar/a.jpg", 10);
        Device.file(root, "Android/data/com.ss.android.ugc.aweme/cache/v.dat", 10);
        Device.file(root, "Tencent/MicroMsg/CDNTemp/t.tmp", 10);
        Device.file(root, "Tencent/MicroMsg/xlog/l.xlog", 10);
        Device.file(root, "Tencent/MicroMsg/0123456789abcdef/image2/i.jpg", 10);

        // Type 3 finds the cache entries c.tmp, t.tmp and the log l.xlog as selected, with no
        // unselected items, and leaves out both images.
        List<ScanCategory> caches = scan(3);
        ScanCategory wx = find(caches, "com.tencent.mm");
        assertEquals(set("c.tmp", "l.xlog", "t.tmp"), names(wx.getSelectedItems()));
        assertTrue(wx.getUnselectedItems().isEmpty());
        assertEquals(set("v.dat"), names(find(caches, "com.ss.android.ugc.aweme").getSelectedItems()));

        // Type 6 sees the same folders as media: the log is selected, the two images unselected,
        // and the cache files are left out.
        List<ScanCategory> media = scan(6);
        assertEquals(1, media.size());
        assertEquals(set("l.xlog"), names(media.get(0).getSelectedItems()));
        assertEquals(set("a.jpg", "i.jpg"), names(media.get(0).getUnselectedItems()));
    }

    @Test
    public void leftoverAndShortVideoScansFindTheirPaths() throws Exception {
        Device.install("com.sina.weibo", "微博");
        Device.install("com.ss.android.ugc.aweme", "抖音");
        Device.file(root, "sina/weibo/w.dat", 10);
        Device.file(root, "UCDownloads/cache/u.dat", 10);
        Device.file(root, "UCDownloads/u.apk", 10);
        String a = "Android/data/com.ss.android.ugc.aweme/";
        Device.file(root, a + "cache/v.dat", 10);
        Device.file(root, a + "files/v.mp4", 10);
        Device.file(root, a + "files/download/d.bin", 10);
        Device.file(root, a + "files/download/saved.mp4", 7000);

        // Type 4 reports leftovers only for the folder whose owning app is not installed; the
        // folder of the installed app gives no category.
        List<ScanCategory> leftovers = scan(4);
        assertEquals(1, leftovers.size());
        assertEquals("com.UCMobile", leftovers.get(0).getPackageName());
        assertEquals("UC浏览器", leftovers.get(0).getName());
        assertEquals(set("u.apk", "u.dat"), names(leftovers.get(0).getSelectedItems()));

        // Type 16 selects the cache and files entries of the installed app.
        List<ScanCategory> videos = scan(16);
        assertEquals(1, videos.size());
        assertEquals("com.ss.android.ugc.aweme", videos.get(0).getPackageName());
        assertEquals(set("v.dat", "v.mp4"), names(videos.get(0).getSelectedItems()));
        // Files under files/download stay unselected whatever their size, 10 or 7000 bytes.
        assertEquals(set("d.bin", "saved.mp4"), names(videos.get(0).getUnselectedItems()));
    }

    /**
     * Installs the app of type 9 and lays out one file per kind with sizes 11 to 16 bytes, so each
     * deletion progress value can be matched to a single file.
     */
    private QQCategory scanQQ() throws Exception {
        Device.install("com.tencent.mobileqq", "QQ");
        Device.file(root, "Tencent/MobileQQ/diskcache/d1", 11);
        Device.file(root, "Tencent/MobileQQ/diskcache/d2", 12);
        Device.file(root, "Tencent/MobileQQ/chatpic/chatimg/c.jpg", 13);
        Device.file(root, "Tencent/MobileQQ/12345/ptt/p.amr", 14);
        Device.file(root, "Tencent/MobileQQ/shortvideo/s.mp4", 15);
        Device.file(root, "Tencent/QQfile_recv/f.pdf", 16);
        List<ScanCategory> result = scan(9);
        assertEquals(1, result.size());
        return (QQCategory) result.get(0);
    }

    /**
     * The result count before the start picks out the entry this scan adds, even when earlier
     * scans left entries.
     */
    private List<ScanCategory> scan(int type) throws InterruptedException {
        int before = results.size();
        service.startScan(type, callback);
        await(() -> results.size() > before);
        // A null result fails here, so callers always get a list.
        assertNotNull(results.get(before));
        return results.get(before);
    }

    private static ScanCategory find(List<ScanCategory> categories, String packageName) {
        for (ScanCategory category : categories) {
            if (packageName.equals(category.getPackageName())) {
                return category;
            }
        }
        throw new AssertionError("no category for " + packageName);
    }

    /**
     * Collects item names into a sorted set for comparison in any order.
     */
    private static TreeSet<String> names(List<MediaItem> items) {
        TreeSet<String> names = new TreeSet<>();
        for (MediaItem item : items) {
            names.add(item.name);
        }
        // A set would hide a name listed twice, so the sizes must match.
        assertEquals("items listed twice", items.size(), names.size());
        return names;
    }

    private static TreeSet<String> set(String... names) {
        return new TreeSet<>(Arrays.asList(names));
    }

    /**
     * Runs millis / 20 rounds: 300 gives 15, and a value under 20 gives none.
     */
    private static void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            // Each real 20 ms sleep lets background threads run, and advancing the looper by 20 ms
            // runs the callbacks they posted.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Lets the background work and the main thread go on until done, for at most 5 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of idle(20) make the 5 s limit.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        // The condition is read again so that a timeout fails with a message.
        assertTrue("timed out", done.getAsBoolean());
    }
}
