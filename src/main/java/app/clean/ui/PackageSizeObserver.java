/*
 * Stores one package's sizes into its FileChildItem when they arrive asynchronously during a
 * storage scan. It then counts down the shared latch, so whoever awaits it learns that one more
 * package has reported.
 */
package app.clean.ui;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import app.clean.model.FileChildItem;

import com.galbenex.StorageCleanService;

import java.util.concurrent.CountDownLatch;

public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    public final FileChildItem item;
    public final CountDownLatch latch;
    public final StorageCleanService.ScanTask scanTask;

    public PackageSizeObserver(StorageCleanService.ScanTask scanTask, FileChildItem child, CountDownLatch countDownLatch) {
        this.scanTask = scanTask;
        this.item = child;
        this.latch = countDownLatch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
        // Synchronizing on the scan task serializes these writes and the countdown with other
        // observers that share the same lock.
        synchronized (scanTask) {
            // Each stored size is the internal figure plus the external one. For example, 4 MB of
            // code plus 1 MB of external code stores 5 MB.
            item.setCodeSize(packageStats.codeSize + packageStats.externalCodeSize);
            item.setDataSize(packageStats.dataSize + packageStats.externalDataSize);
            item.setCacheSize(packageStats.cacheSize + packageStats.externalCacheSize);
            latch.countDown();
        }
    }
}
