/*
 * Receives StorageCleanService scan callbacks for FunctionActivity and updates the activity's scan
 * counters. For the empty files (1) and empty folders (2) scans it counts found items. For any
 * other function it adds up item sizes in bytes. While a scan runs, each item or path triggers a
 * throttled dialog refresh. onResultsReady turns the running flag off, caches the results and
 * shows the final count or byte total. It also stops the service scan and, when the empty files
 * scan ends, starts the empty folders scan if that scan has not finished.
 */
package app.clean.ui;

import app.clean.model.ScanCategory;

import com.galbenex.FunctionActivity;
import com.galbenex.StorageCleanService;

import java.util.List;

// StorageCleanService.ScanCallback implementation for FunctionActivity
public class ScanProgressListener implements StorageCleanService.ScanCallback {
    public final FunctionActivity activity;

    public ScanProgressListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemFound(ScanCategory.MediaItem item, ScanCategory category) {
        if (FunctionActivity.readSelectedFunction(activity) == 1 || FunctionActivity.readSelectedFunction(activity) == 2) {
            // The count grows by one per item, whatever the item's size.
            FunctionActivity.setScanProgressStatic(activity, FunctionActivity.readScanProgress(activity) + 1);
        } else {
            FunctionActivity.setScanBytes(activity, FunctionActivity.readScanBytes(activity) + item.size);
        }
        if (FunctionActivity.readScanRunning(activity)) {
            FunctionActivity.refreshDialogThrottledStatic(activity);
        } else if (FunctionActivity.readSelectedFunction(activity) == 1) {
            int emptyCount = FunctionActivity.readEmptyFileCount(activity);
            int progress = FunctionActivity.readScanProgress(activity);
            // The stored empty-file count moves up only in steps larger than 80. For example, with
            // a stored count of 0, progress 81 sets it to 81, and the next update happens at 162.
            if (progress > 80 + emptyCount) {
                FunctionActivity.setEmptyFileCount(activity, FunctionActivity.readScanProgress(activity));
            }
        }
    }

    @Override
    public void onPathFound(String path) {
        if (FunctionActivity.readScanRunning(activity)) {
            FunctionActivity.refreshDialogThrottledStatic(activity);
        }
    }

    @Override
    public void onResultsReady(List<ScanCategory> result) {
        // Because the running flag is cleared right away, a second results callback for the same
        // scan does nothing.
        if (FunctionActivity.readScanRunning(activity)) {
            FunctionActivity.setScanRunning(activity, false);
            FunctionActivity.setCachedItems(activity, result);
            if (FunctionActivity.readSelectedFunction(activity) == 1 || FunctionActivity.readSelectedFunction(activity) == 2) {
                // The final value shown matches how onItemFound counted: the item count for scans
                // 1 and 2, and the byte total for the others.
                FunctionActivity.showScanProgress(activity, FunctionActivity.readScanProgress(activity));
            } else {
                FunctionActivity.updateScanBytesStatic(activity, FunctionActivity.readScanBytes(activity));
            }
            // The service is stopped only while it is bound and its reference is set, so a
            // disconnected service is skipped.
            if (FunctionActivity.readServiceBound(activity) && FunctionActivity.readStorageService(activity) != null) {
                FunctionActivity.readStorageService(activity).stopScan(FunctionActivity.readSelectedFunction(activity));
            }
            if (FunctionActivity.readServiceBound(activity) && FunctionActivity.readStorageService(activity) != null) {
                FunctionActivity.readStorageService(activity).stopScan(FunctionActivity.readSelectedFunction(activity));
            }
            if (FunctionActivity.readSelectedFunction(activity) == 1 && !FunctionActivity.readEmptyFolderScanFinished(activity)) {
                // Chaining to scan 2 here makes an empty files scan run on into the empty folders
                // scan until that scan is marked finished.
                FunctionActivity.tryStartScanStatic(activity, 2);
            }
        }
    }
}
