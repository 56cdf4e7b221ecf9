package app.clean.ui;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import app.clean.model.FileChildItem;

import com.galbenex.StorageCleanService;

import java.util.concurrent.CountDownLatch;

/**
 * Fills one item's code, data and cache sizes from a package stats callback.
 */
public class PackageSizeObserver extends IPackageStatsObserver.Stub {
    public final FileChildItem sizes;
    public final CountDownLatch latch;
    public final StorageCleanService.ScanTask lock;

    public PackageSizeObserver(StorageCleanService.ScanTask scanTask, FileChildItem child, CountDownLatch countDownLatch) {
        this.lock = scanTask;
        this.sizes = child;
        this.latch = countDownLatch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packageStats, boolean b) {
        // Writes under the scan task's lock. The countdown comes last, so a waiter wakes only
        // after all three sizes are set.
        synchronized (lock) {
            // Each size is the internal part plus the external part.
            sizes.setCodeSize(packageStats.codeSize + packageStats.externalCodeSize);
            sizes.setDataSize(packageStats.dataSize + packageStats.externalDataSize);
            sizes.setCacheSize(packageStats.cacheSize + packageStats.externalCacheSize);
            latch.countDown();
        }
    }
}
