/*
 * Runs storage scans that find removable files, measure installed apps or stop background
 * processes, and deletes the files a user leaves checked. startScan chooses a plan from a numeric
 * mode. Most modes split the work over up to seven ScanTask instances, each holding a package
 * list, a path-table type list or a group of top-level storage entries, plus one merging ScanTask
 * that combines their stored results. The remaining modes run a single pendingTask. Items and
 * visited paths stream through ScanCallback while tasks run, and only the merging task or a single
 * task calls onResultsReady. DeleteTask removes checked items and reports their sizes through
 * DeleteCallback; the service's task fields are the shared state that every start, stop, cancel
 * and listener call works on.
 */
package com.galbenex;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.storage.StorageManager;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import app.async.util.CyclicBarrierExecutor;
import app.clean.ui.PackageSizeObserver;
import app.cache.db.AppCleanPath;
import app.cache.db.AppCleanPathLoader;
import app.cache.db.QQCleanPath;
import app.cache.db.QQCleanPathQuery;
import app.cache.db.ShortVideoCleanPath;
import app.cache.db.ShortVideoCleanPathQuery;
import app.cache.db.UnstalledRubbishPath;
import app.cache.db.UnstalledRubbishQuery;
import app.cache.db.WeChatCleanPath;
import app.cache.db.WeChatCleanPathQuery;
import app.clean.model.FileChildItem;
import app.clean.model.QQCategory;
import app.clean.model.ScanCategory;
import app.clean.model.WeChatCategory;
import app.util.StorageUtil;

import com.litesuits.android.async.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

/**
 * Each multi-task start calls stopAll first, and the single-task path replaces pendingTask, so the
 * fields hold at most the latest scan of each kind.
 */
public class StorageCleanService extends Service {

    /**
     * Called from AsyncTask progress and result callbacks. onItemFound fires for each item added
     * to a category; an app-size entry arrives as the category argument with a null item.
     * onPathFound fires for paths that were visited or missing but not added. onResultsReady fires
     * once with the final list, which may be null.
     */
    public interface ScanCallback {
        void onItemFound(ScanCategory.MediaItem item, ScanCategory category);
        void onResultsReady(List<ScanCategory> results);
        void onPathFound(String path);
    }

    /**
     * onDeleteProgress receives the recorded size of each deleted item, and onDeleteComplete fires
     * once the delete task's onPostExecute runs while a listener is still attached.
     */
    public interface DeleteCallback {
        void onDeleteProgress(long deletedBytes);
        void onDeleteComplete();
    }

    public LocalBinder binder;
    /**
     * Task of the latest single-task scan, used for modes that isMultiTaskMode rejects; each such
     * start replaces it.
     */
    public ScanTask pendingTask;
    /**
     * Sub-tasks of the current multi-task scan. Which slice of work each one holds depends on the
     * mode startScan built them for. Mode 9 fills only the first five, and stopAll sets all of
     * them back to null.
     */
    public ScanTask scanTask1;
    public ScanTask scanTask2;
    public ScanTask scanTask3;
    public ScanTask scanTask4;
    public ScanTask scanTask5;
    public ScanTask scanTask6;
    public ScanTask scanTask7;
    /**
     * Merging task of the current multi-task scan; among the tasks of such a scan, only this one
     * reports onResultsReady.
     */
    public ScanTask mergedTask;
    /**
     * Running or most recent delete task; startDelete replaces it and cancelDelete stops it.
     */
    public DeleteTask deleteTask;

    public StorageCleanService() {
        // Created once, so every bind to this service instance gets the same LocalBinder.
        binder = new LocalBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called for later binds; clients keep working
        // through the binder onBind returned.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY: if the system kills the process, the service is not recreated only to
        // redeliver a null intent; scans run only while a bound client drives them.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Starts a scan for mode and reports through callback. Multi-task modes build the sub-tasks,
     * add them to a CyclicBarrierExecutor builder and give it mergedTask. The merge reads each
     * sub-task's lastResult, so it needs to run after all of them have finished. Each branch first
     * stops the earlier tasks of its kind, so a second call replaces a running scan instead of
     * joining it.
     */
    public void startScan(int mode, ScanCallback callback) {
        // Mode 6: one fixed package gets three tasks that split its media folders (totalCats 3,
        // catIndex 0 to 2). A second fixed package gets one task, and every other installed
        // package goes to one of three further tasks.
        if (mode == 6) {
            stopAll();
            PackageManager packageManager = getPackageManager();
            // System packages are included here. A package with no label or no matching rows adds
            // no category when its task scans it.
            List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<String> pkgs = new ArrayList<>();
            pkgs.add("com.tencent.mm");
            // All three tasks share this one pkgs list and only read it; pkgs then points to a new
            // list for the fourth task.
            scanTask1 = new ScanTask(this, callback, mode, true, false, pkgs, 3, 0);
            scanTask2 = new ScanTask(this, callback, mode, true, false, pkgs, 3, 1);
            scanTask3 = new ScanTask(this, callback, mode, true, false, pkgs, 3, 2);
            pkgs = new ArrayList<>();
            pkgs.add("com.tencent.mobileqq");
            scanTask4 = new ScanTask(this, callback, mode, true, false, pkgs);
            List<String> pkgs1 = new ArrayList<>();
            List<String> pkgs2 = new ArrayList<>();
            List<String> pkgs3 = new ArrayList<>();
            // the other apps are spread round-robin over the remaining tasks
            for (int i = 0, n = 0; i < packageInfos.size(); i++) {
                ApplicationInfo ai = packageInfos.get(i);
                if ("com.tencent.mm".equals(ai.packageName) || "com.tencent.mobileqq".equals(ai.packageName)) {
                    continue;
                }
                // Example with other packages a to g in list order: pkgs1 gets a, d and g; pkgs2
                // gets b and e; pkgs3 gets c and f. The two fixed packages are skipped before n
                // moves on, so they leave no gaps.
                if (n == 0) {
                    pkgs1.add(ai.packageName);
                } else if (n == 1) {
                    pkgs2.add(ai.packageName);
                } else if (n == 2) {
                    pkgs3.add(ai.packageName);
                }
                if (n == 2) {
                    n = 0;
                } else {
                    n++;
                }
            }
            scanTask5 = new ScanTask(this, callback, mode, true, false, pkgs1);
            scanTask6 = new ScanTask(this, callback, mode, true, false, pkgs2);
            scanTask7 = new ScanTask(this, callback, mode, true, false, pkgs3);

            ScanTask[] tasks = new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5, scanTask6, scanTask7};
            // The merge's mode 6 branch relies on array indices 0 to 2 being the three split tasks
            // of the same package, so this order must stay.
            mergedTask = new ScanTask(this, callback, mode, tasks, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.addTask(scanTask6);
            builder.addTask(scanTask7);
            // mergedTask goes to execute and is not added with the others. The sub-tasks only
            // store their results (keep true, destination false), so any report depends on
            // mergedTask running once they are done.
            builder.execute(mergedTask);
        } else if (mode == 3) {
            stopAll();
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<String> pkgs = new ArrayList<>();
            pkgs.add("com.tencent.mm");
            scanTask1 = new ScanTask(this, callback, mode, true, false, pkgs);
            pkgs = new ArrayList<>();
            pkgs.add("com.tencent.mobileqq");
            scanTask2 = new ScanTask(this, callback, mode, true, false, pkgs);
            List<String> pkgs1 = new ArrayList<>();
            List<String> pkgs2 = new ArrayList<>();
            List<String> pkgs3 = new ArrayList<>();
            List<String> pkgs4 = new ArrayList<>();
            List<String> pkgs5 = new ArrayList<>();
            // Example with other packages a to g: pkgs1 gets a and f, pkgs2 gets b and g, and
            // pkgs3, pkgs4 and pkgs5 get c, d and e.
            for (int i = 0, n = 0; i < packageInfos.size(); i++) {
                ApplicationInfo ai = packageInfos.get(i);
                if ("com.tencent.mm".equals(ai.packageName) || "com.tencent.mobileqq".equals(ai.packageName)) {
                    continue;
                }
                if (n == 0) {
                    pkgs1.add(ai.packageName);
                } else if (n == 1) {
                    pkgs2.add(ai.packageName);
                } else if (n == 2) {
                    pkgs3.add(ai.packageName);
                } else if (n == 3) {
                    pkgs4.add(ai.packageName);
                } else if (n == 4) {
                    pkgs5.add(ai.packageName);
                }
                if (n == 4) {
                    n = 0;
                } else {
                    n++;
                }
            }
            scanTask3 = new ScanTask(this, callback, mode, true, false, pkgs1);
            scanTask4 = new ScanTask(this, callback, mode, true, false, pkgs2);
            scanTask5 = new ScanTask(this, callback, mode, true, false, pkgs3);
            scanTask6 = new ScanTask(this, callback, mode, true, false, pkgs4);
            scanTask7 = new ScanTask(this, callback, mode, true, false, pkgs5);

            ScanTask[] tasks = new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5, scanTask6, scanTask7};
            mergedTask = new ScanTask(this, callback, mode, tasks, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.addTask(scanTask6);
            builder.addTask(scanTask7);
            builder.execute(mergedTask);
        } else if (mode == 16) {
            stopAll();
            PackageManager packageManager = getPackageManager();
            List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            List<String> pkgs1 = new ArrayList<>();
            List<String> pkgs2 = new ArrayList<>();
            List<String> pkgs3 = new ArrayList<>();
            List<String> pkgs4 = new ArrayList<>();
            List<String> pkgs5 = new ArrayList<>();
            List<String> pkgs6 = new ArrayList<>();
            List<String> pkgs7 = new ArrayList<>();
            for (int i = 0, n = 0; i < packageInfos.size(); i++) {
                ApplicationInfo ai = packageInfos.get(i);
                if (n == 0) {
                    pkgs1.add(ai.packageName);
                } else if (n == 1) {
                    pkgs2.add(ai.packageName);
                } else if (n == 2) {
                    pkgs3.add(ai.packageName);
                } else if (n == 3) {
                    pkgs4.add(ai.packageName);
                } else if (n == 4) {
                    pkgs5.add(ai.packageName);
                } else if (n == 5) {
                    pkgs6.add(ai.packageName);
                } else if (n == 6) {
                    pkgs7.add(ai.packageName);
                }
                if (n == 6) {
                    n = 0;
                } else {
                    n++;
                }
            }
            scanTask1 = new ScanTask(this, callback, mode, true, false, pkgs1);
            scanTask2 = new ScanTask(this, callback, mode, true, false, pkgs2);
            scanTask3 = new ScanTask(this, callback, mode, true, false, pkgs3);
            scanTask4 = new ScanTask(this, callback, mode, true, false, pkgs4);
            scanTask5 = new ScanTask(this, callback, mode, true, false, pkgs5);
            scanTask6 = new ScanTask(this, callback, mode, true, false, pkgs6);
            scanTask7 = new ScanTask(this, callback, mode, true, false, pkgs7);

            ScanTask[] tasks = new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5, scanTask6, scanTask7};
            mergedTask = new ScanTask(this, callback, mode, tasks, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.addTask(scanTask6);
            builder.addTask(scanTask7);
            builder.execute(mergedTask);
        } else if (mode == 9) {
            stopAll();
            scanTask1 = new ScanTask(this, callback, mode, new int[]{0x01}, true, false);
            scanTask2 = new ScanTask(this, callback, mode, new int[]{0x03}, true, false);
            scanTask3 = new ScanTask(this, callback, mode, new int[]{0x00}, true, false);
            scanTask4 = new ScanTask(this, callback, mode, new int[]{0x02}, true, false);
            scanTask5 = new ScanTask(this, callback, mode, new int[]{0x04}, true, false);
            ScanTask[] tasks = new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5};
            mergedTask = new ScanTask(this, callback, mode, tasks, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.execute(mergedTask);
        } else if (mode == 0) {
            stopAll();
            int[] types = new int[] {0x02};
            // The same types array is handed to all three tasks, which only read it.
            scanTask1 = new ScanTask(this, callback, mode, types, 3, 0, true, false);
            scanTask2 = new ScanTask(this, callback, mode, types, 3, 1, true, false);
            scanTask3 = new ScanTask(this, callback, mode, types, 3, 2, true, false);
            scanTask4 = new ScanTask(this, callback, mode, new int[]{0x04, 0x05}, true, false);
            scanTask5 = new ScanTask(this, callback, mode, new int[]{0x00, 0x01, 0x08, 0x09, 0x06, 0x07}, true, false);
            types = new int[] {0x03};
            // With totalCats 2, catIndex 0 takes the first part of each media folder and catIndex
            // 1 the rest; with 9 entries, part is 4, giving entries 0 to 3 and 4 to 8.
            scanTask6 = new ScanTask(this, callback, mode, types, 2, 0, true, false);
            scanTask7 = new ScanTask(this, callback, mode, types, 2, 1, true, false);

            mergedTask = new ScanTask(this, callback, mode, new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5, scanTask6, scanTask7}, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.addTask(scanTask6);
            builder.addTask(scanTask7);
            builder.execute(mergedTask);
        }
        else if (mode == 1 || mode == 2 || mode == 7 || mode == 10 || mode == 5 || mode == 12 || mode == 13
                || mode == 14 || mode == 15 || mode == 17) {
            stopAll();
            String root = StorageUtil.getExternalStoragePrefix(this);
            File scanRoot = new File(root);
            // If the storage root is missing or is not a directory, or cannot be listed, the
            // method returns after stopAll, so no task runs and callback gets no result for this
            // request.
            if (!scanRoot.exists() || !scanRoot.isDirectory()) {
                return;
            }
            File[] rootFiles = scanRoot.listFiles();
            if (rootFiles == null) {
                return;
            }
            List<File> groups1 = new ArrayList<>();
            List<File> groups2 = new ArrayList<>();
            List<File> groups3 = new ArrayList<>();
            List<File> groups4 = new ArrayList<>();
            List<File> groups5 = new ArrayList<>();
            List<File> groups6 = new ArrayList<>();
            List<File> groups7 = new ArrayList<>();
            // "tencent" gets its own task, the other top-level entries are spread round-robin
            for (int i = 0, n = 0; i < rootFiles.length; i++) {
                if ("tencent".equalsIgnoreCase(rootFiles[i].getName())) {
                    groups7.add(rootFiles[i]);
                    continue;
                }
                // Modes 10, 5 and 17 skip the DCIM and Pictures entries, ignoring case; a skipped
                // entry does not advance n.
                if ((mode == 10 || mode == 5 || mode == 17)
                        && ("DCIM".equalsIgnoreCase(rootFiles[i].getName()) || "Pictures".equalsIgnoreCase(rootFiles[i].getName()))) {
                    continue;
                }
                // Example in mode 10 with entries Alarms, DCIM, Download and Music: Alarms goes to
                // groups1, DCIM is skipped, Download goes to groups2 and Music to groups3. Plain
                // files at the root are dealt out like folders, and the scan methods check them as
                // single entries.
                if (n == 0) {
                    groups1.add(rootFiles[i]);
                } else if (n == 1) {
                    groups2.add(rootFiles[i]);
                } else if (n == 2) {
                    groups3.add(rootFiles[i]);
                } else if (n == 3) {
                    groups4.add(rootFiles[i]);
                } else if (n == 4) {
                    groups5.add(rootFiles[i]);
                } else if (n == 5) {
                    groups6.add(rootFiles[i]);
                }
                if (n == 5) {
                    n = 0;
                } else {
                    n++;
                }
            }
            // The last argument becomes ScanTask.index. Index 6 marks the group of the
            // name-matched folder, which isMatchingDir and scanLargeFileFolders test to skip some
            // of its subfolders.
            scanTask1 = new ScanTask(this, callback, mode, groups1, true, false, 0);
            scanTask2 = new ScanTask(this, callback, mode, groups2, true, false, 1);
            scanTask3 = new ScanTask(this, callback, mode, groups3, true, false, 2);
            scanTask4 = new ScanTask(this, callback, mode, groups4, true, false, 3);
            scanTask5 = new ScanTask(this, callback, mode, groups5, true, false, 4);
            scanTask6 = new ScanTask(this, callback, mode, groups6, true, false, 5);
            scanTask7 = new ScanTask(this, callback, mode, groups7, true, false, 6);

            ScanTask[] tasks = new ScanTask[] {scanTask1, scanTask2, scanTask3, scanTask4, scanTask5, scanTask6, scanTask7};
            // The duplicate scan compares the files that every task finds with each other.
            Map<Long, List<File>> filesBySize = new HashMap<>();
            // Each task must get the map before it starts, because addIfDuplicate locks on
            // filesBySize, which is null in tasks built without it. The other file modes never
            // read it.
            for (ScanTask task : tasks) {
                task.filesBySize = filesBySize;
            }
            mergedTask = new ScanTask(this, callback, mode, tasks, true, true);
            CyclicBarrierExecutor.Builder builder = CyclicBarrierExecutor.newBuilder();
            builder.addTask(scanTask1);
            builder.addTask(scanTask2);
            builder.addTask(scanTask3);
            builder.addTask(scanTask4);
            builder.addTask(scanTask5);
            builder.addTask(scanTask6);
            builder.addTask(scanTask7);
            builder.execute(mergedTask);
        }
        else {
            // A single task runs for every mode that isMultiTaskMode rejects, such as 4, 8 and 11.
            // An unhandled mode reports null. The replaced task is cancelled with its listener
            // kept, and since keep is false, its onCancelled still hands its partial result to its
            // own callback.
            if (pendingTask != null) {
                pendingTask.cancel(true);
                pendingTask = null;
            }
            // mode is also passed to execute, but doInBackground reads the mode field and ignores
            // its arguments.
            pendingTask = new ScanTask(this, callback, mode);
            pendingTask.execute(mode);
        }
    }

    /**
     * Detaches, cancels and forgets every sub-task. The listener is cleared before cancel, so
     * progress already queued for the old tasks reaches no callback. mergedTask only has its
     * listener cleared and its reference dropped; it is not cancelled.
     */
    public final void stopAll() {
        if (scanTask1 != null) {
            scanTask1.clearListener();
            scanTask1.cancel(true);
            scanTask1 = null;
        }
        if (scanTask2 != null) {
            scanTask2.clearListener();
            scanTask2.cancel(true);
            scanTask2 = null;
        }
        if (scanTask3 != null) {
            scanTask3.clearListener();
            scanTask3.cancel(true);
            scanTask3 = null;
        }
        if (scanTask4 != null) {
            scanTask4.clearListener();
            scanTask4.cancel(true);
            scanTask4 = null;
        }
        if (scanTask5 != null) {
            scanTask5.clearListener();
            scanTask5.cancel(true);
            scanTask5 = null;
        }
        if (scanTask6 != null) {
            scanTask6.clearListener();
            scanTask6.cancel(true);
            scanTask6 = null;
        }
        if (scanTask7 != null) {
            scanTask7.clearListener();
            scanTask7.cancel(true);
            scanTask7 = null;
        }
        if (mergedTask != null) {
            mergedTask.clearListener();
            mergedTask = null;
        }
    }

    /**
     * Takes the same steps as stopAll; stopScan calls it for multi-task modes.
     */
    public final void cancelAllScans() {
        if (scanTask1 != null) {
            scanTask1.clearListener();
            scanTask1.cancel(true);
            scanTask1 = null;
        }
        if (scanTask2 != null) {
            scanTask2.clearListener();
            scanTask2.cancel(true);
            scanTask2 = null;
        }
        if (scanTask3 != null) {
            scanTask3.clearListener();
            scanTask3.cancel(true);
            scanTask3 = null;
        }
        if (scanTask4 != null) {
            scanTask4.clearListener();
            scanTask4.cancel(true);
            scanTask4 = null;
        }
        if (scanTask5 != null) {
            scanTask5.clearListener();
            scanTask5.cancel(true);
            scanTask5 = null;
        }
        if (scanTask6 != null) {
            scanTask6.clearListener();
            scanTask6.cancel(true);
            scanTask6 = null;
        }
        if (scanTask7 != null) {
            scanTask7.clearListener();
            scanTask7.cancel(true);
            scanTask7 = null;
        }
        if (mergedTask != null) {
            mergedTask.clearListener();
            mergedTask = null;
        }
    }

    /**
     * Points every current sub-task and mergedTask at a new callback, so later progress and the
     * final report go to it. Null slots are passed over.
     */
    public final void setAllScanListener(ScanCallback callback) {
        if (scanTask1 != null) {
            scanTask1.setListener(callback);
        }
        if (scanTask2 != null) {
            scanTask2.setListener(callback);
        }
        if (scanTask3 != null) {
            scanTask3.setListener(callback);
        }
        if (scanTask4 != null) {
            scanTask4.setListener(callback);
        }
        if (scanTask5 != null) {
            scanTask5.setListener(callback);
        }
        if (scanTask6 != null) {
            scanTask6.setListener(callback);
        }
        if (scanTask7 != null) {
            scanTask7.setListener(callback);
        }
        if (mergedTask != null) {
            mergedTask.setListener(callback);
        }
    }

    /**
     * Routes a new callback by mode: multi-task modes go to the whole task set, and other modes go
     * to pendingTask. If no matching task exists, nothing happens.
     */
    public void setScanListener(ScanCallback callback, int mode) {
        if (isMultiTaskMode(mode)) {
            setAllScanListener(callback);
        } else if (pendingTask != null) {
            pendingTask.setListener(callback);
        }
    }

    /**
     * Stops this mode's kind of scan and drops the references. Listeners are cleared before
     * cancelling, so the stopped tasks report nothing, not even a partial result.
     */
    public void stopScan(int mode) {
        if (isMultiTaskMode(mode)) {
            cancelAllScans();
        } else if (pendingTask != null) {
            pendingTask.clearListener();
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }

    /**
     * Cancels without clearing listeners or dropping references. Sub-tasks, having keep true,
     * store their partial result in onCancelled. A single task, having keep false, reports its
     * partial result to its listener. mergedTask is not cancelled here.
     */
    public void cancelScan(int mode) {
        if (isMultiTaskMode(mode)) {
            if (scanTask1 != null) {
                scanTask1.cancel(true);
            }
            if (scanTask2 != null) {
                scanTask2.cancel(true);
            }
            if (scanTask3 != null) {
                scanTask3.cancel(true);
            }
            if (scanTask4 != null) {
                scanTask4.cancel(true);
            }
            if (scanTask5 != null) {
                scanTask5.cancel(true);
            }
            if (scanTask6 != null) {
                scanTask6.cancel(true);
            }
            if (scanTask7 != null) {
                scanTask7.cancel(true);
            }
        } else if (pendingTask != null) {
            pendingTask.cancel(true);
        }
    }

    /**
     * Only forgets the delete task: it is neither cancelled nor detached, so it keeps running and
     * still calls its listener, but cancelDelete and startDelete can no longer reach it.
     */
    public void clearDeleteCallback() {
        deleteTask = null;
    }

    /**
     * Deletes the checked items of several lists. A running delete is cancelled but keeps its
     * listener, and the flag false tells doInBackground to take data as the list of lists.
     */
    public void startDelete(List<List<ScanCategory.MediaItem>> data, DeleteCallback callback) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        deleteTask = new DeleteTask(callback);
        deleteTask.execute(false, data);
    }

    /**
     * Deletes the checked items of one category. The flag true tells doInBackground to unpack the
     * category into its selected and unselected lists.
     */
    public void startDelete(ScanCategory category, DeleteCallback callback) {
        if (deleteTask != null) {
            deleteTask.cancel(true);
            deleteTask = null;
        }
        deleteTask = new DeleteTask(callback);
        deleteTask.execute(true, category);
    }

    /**
     * The listener is cleared before cancel, so no progress or completion reaches the callback
     * after this call.
     */
    public void cancelDelete() {
        if (deleteTask != null) {
            deleteTask.clearListener();
            deleteTask.cancel(true);
            deleteTask = null;
        }
    }

    /** Modes that are scanned by several parallel tasks plus a merging task. */
    public boolean isMultiTaskMode(int mode) {
        // Must list exactly the modes that startScan handles with sub-tasks. setScanListener,
        // stopScan and cancelScan use it to choose between the sub-task fields and pendingTask, so
        // a mode added on one side only would be stopped or redirected on the wrong tasks.
        return mode == 0 || mode == 7 || mode == 1 || mode == 2 || mode == 6 || mode == 3 || mode == 10 || mode == 5
                || mode == 12 || mode == 13 || mode == 14 || mode == 15 || mode == 17 || mode == 9 || mode == 16;
    }

    /**
     * Runs deletions in the background and reports each deleted item's recorded size as progress;
     * its arguments are a boolean followed by either a list of item lists or a ScanCategory.
     */
    private static class DeleteTask extends AsyncTask<Object, Object, Void> {
        /**
         * Cleared by cancelDelete; read on the main thread when progress and completion are
         * dispatched.
         */
        public DeleteCallback listener;

        public DeleteTask(DeleteCallback callback) {
            this.listener = callback;
        }

        @Override
        public void onPreExecute() {
            Log.d("StorageCleanService", "delete started");
        }

        public void clearListener() {
            listener = null;
        }

        /**
         * Builds the lists to walk, then deletes each checked item and publishes its size.
         * Cancellation is checked before each list and each item, and a cancelled run returns at
         * once, skipping the minimum wait.
         */
        @Override
        public Void doInBackground(Object... data) {
            long st = System.currentTimeMillis();
            List<List<ScanCategory.MediaItem>> items;
            // data[0] is the flag set by the startDelete overload; data[1] is then a ScanCategory
            // or a List of item lists.
            boolean isSingleCatDel = (boolean)data[0];
            if (isSingleCatDel) {
                items = new ArrayList<>();
                // Both lists are walked, because each item's checked flag, not the list it sits
                // in, decides whether it is deleted.
                items.add(((ScanCategory)data[1]).getSelectedItems());
                items.add(((ScanCategory)data[1]).getUnselectedItems());
            } else {
                items = (List<List<ScanCategory.MediaItem>>)data[1];
            }
            if (isCancelled()) {
                return null;
            }
            for (List<ScanCategory.MediaItem> list : items) {
                if (isCancelled()) {
                    return null;
                }
                for (ScanCategory.MediaItem item : list) {
                    if (isCancelled()) {
                        return null;
                    }
                    // Only items left checked are deleted, whichever list holds them. Progress
                    // reports the size recorded at scan time for each item once deleteRecursively
                    // returns.
                    if (item.checked) {
                        File target = new File(item.path);
                        StorageUtil.deleteRecursively(target);
                        publishProgress(item.size);
                    }
                }
            }
            if (isCancelled()) {
                return null;
            }
            // the deletion takes at least three seconds
            long et = System.currentTimeMillis();
            // Example: if deleting took 1200 ms, the thread sleeps 3000 - 1200 = 1800 ms; at 3000
            // ms or more it does not sleep.
            if (et - st < 3000) {
                try {
                    Thread.sleep(3000 - et + st);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Object... values) {
            // Progress that arrives after cancel is dropped; values[0] is the boxed long published
            // for one item.
            if (isCancelled()) {
                return;
            }
            if (listener != null) {
                long size = (long)values[0];
                listener.onDeleteProgress(size);
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Log.d("StorageCleanService", "delete completed");
            // Completion is reported only while a listener is still attached, which cancelDelete
            // prevents by clearing it.
            DeleteCallback callback = listener;
            if (callback != null) {
                callback.onDeleteComplete();
            }
        }

    }

    /**
     * One unit of scan work. Depending on the constructor, it holds a package list, a path-table
     * type list, a group of top-level storage entries, or an array of other tasks to merge.
     * doInBackground uses mode and destination to pick the scan or the merge.
     */
    public static class ScanTask extends AsyncTask<Object, Object, List<ScanCategory>> {
        /**
         * Set on the main thread by onPostExecute or onCancelled when keep is true and destination
         * false. The merging task reads it through getResult, so it stays null until this task has
         * finished or been cancelled.
         */
        public List<ScanCategory> lastResult;
        /**
         * Path-table types queried by the single-package cache scans of modes 0 and 9; those scans
         * loop over it, so it must be non-null there.
         */
        public int[] types = null;
        /**
         * Number of tasks sharing the same media folders, and this task's 0-based share. With the
         * defaults 1 and 0, nothing is split, and the task also records empty folders in
         * scanFileTree.
         */
        public int totalCats = 1;
        public int catIndex = 0;
        /**
         * External storage prefix. Table paths are relative and are joined to it by plain string
         * concatenation, as in rootPath + "Android/data/".
         */
        public String rootPath;
        /**
         * The application object must be a GalbeNexApplication, or every constructor throws
         * ClassCastException.
         */
        public GalbeNexApplication appContext;
        /**
         * Read on the main thread for progress and results; while it is null, events are dropped.
         */
        public ScanCallback listener;
        public int mode;
        /**
         * Top-level storage entries of this task's group in file modes; each may be a folder or a
         * plain file.
         */
        public List<File> folders;
        /**
         * keep true means results are stored in lastResult instead of reported. destination true
         * marks the merging task, which reports in onPostExecute and does nothing in onCancelled.
         */
        public boolean keep;
        public boolean destination;
        /**
         * Group number 0 to 6 set by startScan. It is appended to the per-group category name, and
         * the value 6 is tested to skip some subfolders of the name-matched top-level folder.
         */
        public int index;
        /**
         * Packages scanned by modes 3, 6 and 16; it must be non-null in those modes.
         */
        public List<String> pkgNames;
        /**
         * Sub-tasks whose stored results the merging task combines; null entries and empty results
         * are passed over.
         */
        public ScanTask[] scanTasks;
        /**
         * The files of unique content found so far by the tasks of one duplicate scan, by size.
         */
        public Map<Long, List<File>> filesBySize;

        /**
         * Single-task form, used for modes outside isMultiTaskMode. keep and destination stay
         * false, so results are reported directly.
         */
        public ScanTask(Context context, ScanCallback callback, int mode) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.mode = mode;
        }

        /**
         * Merging form: it holds the sub-tasks and never scans by itself.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, ScanTask[] scanTasks, boolean keep, boolean destination) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.scanTasks = scanTasks;
            this.keep = keep;
            this.destination = destination;
            this.mode = mode;
        }

        /**
         * Package form with a media split, used by mode 6 for the package that three tasks share.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, boolean keep, boolean destination, List<String> pkgNames, int total, int catIndex) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.pkgNames = pkgNames;
            totalCats = total;
            this.catIndex = catIndex;
            this.keep = keep;
            this.destination = destination;
            this.mode = mode;
        }

        /**
         * Package form without a split, used by modes 3, 6 and 16.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, boolean keep, boolean destination, List<String> pkgNames) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.pkgNames = pkgNames;
            this.keep = keep;
            this.destination = destination;
            this.mode = mode;
        }

        /**
         * Type form without a split, used by modes 0 and 9.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, int[] types, boolean keep, boolean destination) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.types = types;
            this.keep = keep;
            this.destination = destination;
            this.mode = mode;
        }

        /**
         * Type form with a media split, used by mode 0.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, int[] types, int total, int catIndex, boolean keep, boolean destination) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.types = types;
            totalCats = total;
            this.catIndex = catIndex;
            this.keep = keep;
            this.destination = destination;
            this.mode = mode;
        }

        /**
         * Folder-group form, used by the file-system modes.
         */
        public ScanTask(Context context, ScanCallback callback, int mode, List<File> folders, boolean keep, boolean destination, int folderIndex) {
            rootPath = StorageUtil.getExternalStoragePrefix(context);
            appContext = (GalbeNexApplication)context.getApplicationContext();
            listener = callback;
            this.folders = folders;
            this.keep = keep;
            this.destination = destination;
            index = folderIndex;
            this.mode = mode;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public List<ScanCategory> doInBackground(Object... data) {
            if (mode == 16) {
                if (destination) {
                    // The first non-empty list becomes the result, and later lists are appended to
                    // that same list object, so the first sub-task's lastResult grows too. If no
                    // sub-task found anything, the result is null.
                    List<ScanCategory> result = null;
                    for (ScanTask task : scanTasks) {
                        if (task != null && task.getResult() != null && task.getResult().size() > 0) {
                            List<ScanCategory> rs = task.getResult();
                            if (result == null) {
                                result = rs;
                            } else {
                                result.addAll(rs);
                            }
                        }
                    }
                    return result;
                }
                return scanAppAdCaches(mode);
            }
            // Mode 3 merges the same way as mode 16 but scans with scanAppCaches.
            if (mode == 3) {
                if (destination) {
                    List<ScanCategory> result = null;
                    for (ScanTask task : scanTasks) {
                        if (task != null && task.getResult() != null && task.getResult().size() > 0) {
                            List<ScanCategory> rs = task.getResult();
                            if (result == null) {
                                result = rs;
                            } else {
                                result.addAll(rs);
                            }
                        }
                    }
                    return result;
                }
                return scanAppCaches(mode);
            }
            if (mode == 6) {
                if (destination) {
                    // the first three tasks scan the same app and are merged into one category
                    List<ScanCategory> result = new ArrayList<>();
                    ScanCategory merged = null;
                    for (int i = 0; i < scanTasks.length; i++) {
                        if (scanTasks[i] != null && scanTasks[i].getResult() != null && scanTasks[i].getResult().size() > 0) {
                            List<ScanCategory> rs = scanTasks[i].getResult();
                            // Tasks 3 to 6 return one category per package found, and these are
                            // appended as they are. Tasks 0 to 2 return at most one category each,
                            // for the same package, and their items are folded into the first one
                            // found.
                            if (i != 0 && i != 1 && i != 2) {
                                result.addAll(rs);
                            } else if (merged == null) {
                                merged = rs.get(0);
                                result.add(merged);
                            } else {
                                for (ScanCategory.MediaItem item : rs.get(0).getSelectedItems()) {
                                    merged.addSelectedItem(item);
                                }
                                for (ScanCategory.MediaItem item : rs.get(0).getUnselectedItems()) {
                                    merged.addUnselectedItem(item);
                                }
                            }
                        }
                    }
                    return result;
                }
                return scanAppCaches(mode);
            }
            // Mode 4 only ever runs as a single task, so it has no merge branch.
            if (mode == 4) {
                return scanUninstalledRubbish();
            }
            if (mode == 5) {
                if (destination) {
                    return buildResultByFun(appContext.getString(R.string.function_useless_apk_title));
                }
                // Each group gets its own name, such as the title followed by 3; buildResultByFun
                // renames the first non-empty one to the plain title when merging.
                String name = appContext.getString(R.string.function_useless_apk_title) + this.index;
                ScanCategory category = new ScanCategory(name, name, null);
                // Mode 5 passes isCache true, so matching files start out selected, unlike in the
                // other file-type modes.
                scanAllDocuments(folders, category, 4, true);
                List<ScanCategory> rs = new ArrayList<>();
                rs.add(category);
                return rs;
            }
            if (mode == 0) {
                if (destination) {
                    List<ScanCategory> result = new ArrayList<>();
                    WeChatCategory merged = null;
                    for (ScanTask task : scanTasks) {
                        if (task != null && task.getResult() != null && task.getResult().size() > 0) {
                            // Every mode 0 sub-task returns a category built by the non-merging
                            // path below, so the cast holds; the first non-empty one becomes the
                            // merged category.
                            WeChatCategory s = (WeChatCategory) task.getResult().get(0);
                            if (merged == null) {
                                merged = s;
                            } else {
                                for (ScanCategory.MediaItem item : s.getSelectedItems()) {
                                    merged.addSelectedItem(item);
                                }
                                for (ScanCategory.MediaItem item : s.getUnselectedItems()) {
                                    merged.addUnselectedItem(item);
                                }
                            }
                        }
                    }
                    if (merged != null) {
                        result.add(merged);
                        return result;
                    } else  {
                        return null;
                    }
                } else {
                    // Returns null instead of an empty list when the package is missing or nothing
                    // with size was found, and the merge treats that as no result.
                    ScanCategory item = scanWeChatCache();
                    if (item == null) {
                        return null;
                    } else {
                        List<ScanCategory> items = new ArrayList<>();
                        items.add(item);
                        return items;
                    }
                }
            }
            if (mode == 9) {
                if (destination) {
                    List<ScanCategory> result = new ArrayList<>();
                    QQCategory merged = null;
                    for (ScanTask task : scanTasks) {
                        if (task != null && task.getResult() != null && task.getResult().size() > 0) {
                            QQCategory s = (QQCategory) task.getResult().get(0);
                            if (merged == null) {
                                merged = s;
                            } else {
                                for (ScanCategory.MediaItem item : s.getSelectedItems()) {
                                    merged.addSelectedItem(item);
                                }
                                for (ScanCategory.MediaItem item : s.getUnselectedItems()) {
                                    merged.addUnselectedItem(item);
                                }
                            }
                        }
                    }
                    if (merged != null) {
                        result.add(merged);
                        return result;
                    } else  {
                        return null;
                    }
                } else {
                    ScanCategory item = scanQQCache();
                    if (item == null) {
                        return null;
                    } else {
                        List<ScanCategory> items = new ArrayList<>();
                        items.add(item);
                        return items;
                    }
                }
            }
            // Empty-file mode: each group collects zero-length files, all of them selected.
            if (mode == 1) {
                if (destination) {
                    return buildResultByFun(appContext.getString(R.string.function_empty_file_title));
                }
                String name = appContext.getString(R.string.function_empty_file_title) + this.index;
                ScanCategory category = new ScanCategory(name, name, null);
                scanEmptyFiles(folders, category);
                List<ScanCategory> rs = new ArrayList<>();
                rs.add(category);
                return rs;
            }
            // Empty-folder mode: each group collects folders that have no entries, all of them
            // selected.
            if (mode == 2) {
                if (destination) {
                    return buildResultByFun(appContext.getString(R.string.function_empty_folder_title));
                }
                String name = appContext.getString(R.string.function_empty_folder_title) + this.index;
                ScanCategory category = new ScanCategory(name, name, null);
                scanEmptyFileFolders(folders, category);
                List<ScanCategory> rs = new ArrayList<>();
                rs.add(category);
                return rs;
            }
            // Mode 8 measures installed apps; an empty list falls through to the final return
            // null.
            if (mode == 8) {
                List<ScanCategory> items = getInstalledAppCaches();
                if (items.size() > 0) {
                    return items;
                }
            } else {
                if (mode == 7) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.large_file));
                    }
                    String name = appContext.getString(R.string.large_file) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanLargeFilePaths(folders, category);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                if (mode == 10) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_doc_title));
                    }
                    // The per-group name uses a different string resource than the merged title,
                    // but buildResultByFun replaces it during the merge.
                    String name = appContext.getString(R.string.document) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanAllDocuments(folders, category, 4, false);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                if (mode == 12) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_zip_title));
                    }
                    String name = appContext.getString(R.string.function_zip_title) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanAllDocuments(folders, category, 4, false);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                if (mode == 13) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_video_title));
                    }
                    String name = appContext.getString(R.string.function_video_title) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanAllDocuments(folders, category, 3, false);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                if (mode == 14) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_img_title));
                    }
                    String name = appContext.getString(R.string.function_img_title) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanAllDocuments(folders, category, 1, false);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                // Duplicate mode relies on startScan having set filesBySize before the task runs.
                if (mode == 15) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_duplicate_title));
                    }
                    String name = appContext.getString(R.string.function_duplicate_title) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanRemoveDuplicate(folders, category);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                if (mode == 17) {
                    if (destination) {
                        return buildResultByFun(appContext.getString(R.string.function_audio_title));
                    }
                    String name = appContext.getString(R.string.function_audio_title) + this.index;
                    ScanCategory category = new ScanCategory(name, name, null);
                    scanAllDocuments(folders, category, 2, false);
                    List<ScanCategory> rs = new ArrayList<>();
                    rs.add(category);
                    return rs;
                }
                // Mode 11 only stops background processes, and its result is null.
                if (mode == 11) {
                    killRunningProcesses();
                }
            }
            return null;
        }

        /**
         * Dispatches on the type of the first value. A String is a visited path; a FileChildItem
         * is an app-size entry, passed as the category with a null item; a MediaItem comes with
         * its category as the second value. Updates that arrive after cancel are dropped.
         */
        @Override
        public void onProgressUpdate(Object... values) {
            if (isCancelled()) {
                return;
            }
            ScanCallback callback = listener;
            if (callback != null) {
                if (values[0] instanceof String) {
                    callback.onPathFound((String) values[0]);
                } else if (values[0] instanceof FileChildItem) {
                    callback.onItemFound(null, (FileChildItem) values[0]);
                } else if (values[0] instanceof ScanCategory.MediaItem) {
                    callback.onItemFound((ScanCategory.MediaItem) values[0], (ScanCategory) values[1]);
                }
            }
        }

        /**
         * Sub-tasks (keep true, destination false) only store their result for the merge. The
         * merging task and single tasks report theirs, which may be null.
         */
        @Override
        public void onPostExecute(List<ScanCategory> result) {
            Log.d("StorageCleanService", "onPostExecute result = " + result + " isDestTask = " + destination);
            if (destination || !keep) {
                if (listener != null) {
                    listener.onResultsReady(result);
                }
            } else {
                lastResult = result;
            }
        }

        /**
         * A cancelled sub-task still stores its partial result so a merge can use it. A cancelled
         * merging task reports nothing, and a cancelled single task reports its partial result.
         */
        @Override
        public void onCancelled(List<ScanCategory> result) {
            Log.d("StorageCleanService", "onCancelled result = " + result);
            if (keep) {
                if (!destination) {
                    lastResult = result;
                }
            } else {
                if (listener != null) {
                    listener.onResultsReady(result);
                }
            }
        }

        public void setListener(ScanCallback listener) {
            this.listener = listener;
        }

        public void clearListener() {
            listener = null;
        }

        public List<ScanCategory> getResult() {
            return lastResult;
        }

        /**
         * Asks the system to kill background processes of recently used packages. From Lollipop
         * on, it takes each package with usage stats in the last hour; before that, each package
         * of every running process. killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
         * permission and leaves foreground processes alone.
         */
        public final void killRunningProcesses() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                if (usm != null) {
                    long time = System.currentTimeMillis();
                    // usage stats of the last hour
                    List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - DateUtils.HOUR_IN_MILLIS, time);
                    ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                    Log.i("StorageCleanService", "Running app number in last 60 seconds : " + stats.size());
                    for (UsageStats usageStats : stats) {
                        if (activityManager != null) {
                            activityManager.killBackgroundProcesses(usageStats.getPackageName());
                        }
                        Log.i("StorageCleanService", "running app is : " + usageStats.getPackageName());
                    }
                }
            } else {
                ActivityManager activityManager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager == null) {
                    return;
                }
                // Each running process lists the packages loaded in it, and each of those packages
                // is passed to killBackgroundProcesses.
                List<ActivityManager.RunningAppProcessInfo> apps = activityManager.getRunningAppProcesses();
                Log.i("StorageCleanService", "Below LOLLIPOP_MR1 Running app number : " + apps.size());
                for (ActivityManager.RunningAppProcessInfo appInfo : apps) {
                    for (String pkName : appInfo.pkgList) {
                        activityManager.killBackgroundProcesses(pkName);
                        Log.i("StorageCleanService", "Below LOLLIPOP_MR1 killing app : " + pkName);
                    }
                }
            }
        }

        /**
         * Merges the first category of each sub-task result under one label. The first non-empty
         * category is renamed and kept, and the items of later ones are appended to its selected
         * and unselected lists. Example: results [c0 with 2 items], empty, [c2 with 1 item] give
         * c0, retitled, with 3 items. Returns null when no sub-task found anything.
         */
        public final List<ScanCategory> buildResultByFun(String label) {
            List<ScanCategory> result = new ArrayList<>();
            ScanCategory category = null;
            for (ScanTask task : scanTasks) {
                if (task != null && task.getResult() != null && task.getResult().size() > 0) {
                    List<ScanCategory> rs = task.getResult();
                    ScanCategory s = rs.get(0);
                    if (category == null) {
                        s.setTitle(label);
                        s.setName(label);
                        category = s;
                    } else {
                        for (ScanCategory.MediaItem item : s.getSelectedItems()) {
                            category.addSelectedItem(item);
                        }
                        for (ScanCategory.MediaItem item : s.getUnselectedItems()) {
                            category.addUnselectedItem(item);
                        }
                    }
                }
            }
            if (category != null) {
                result.add(category);
                return result;
            } else  {
                return null;
            }
        }

        /**
         * Lists non-system packages other than this app with their app, cache and data sizes,
         * publishing each entry as it is measured. Packages whose label or stats cannot be read
         * are left out, and cancellation returns the entries found so far.
         */
        public final List<ScanCategory> getInstalledAppCaches() {
            List<ApplicationInfo> packages = appContext.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
            List<ScanCategory> rs = new ArrayList<>();
            for (ApplicationInfo pk : packages) {
                // FLAG_SYSTEM clear marks a user-installed app; updated system apps still carry
                // FLAG_SYSTEM and are skipped.
                if (((pk .flags & ApplicationInfo.FLAG_SYSTEM) == 0) && !pk.packageName.equals(appContext.getPackageName())) {
                    if (isCancelled()) {
                        return rs;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        StorageStatsManager storageStatsManager = (StorageStatsManager)appContext.getSystemService(Context.STORAGE_STATS_SERVICE);
                        try {
                            // From Android O, the sizes come from StorageStatsManager for the
                            // current user on the default volume. An IOException or a missing
                            // package only skips that package.
                            StorageStats stats = storageStatsManager.queryStatsForPackage(StorageManager.UUID_DEFAULT, pk.packageName, android.os.Process.myUserHandle());
                            FileChildItem item = new FileChildItem(pk.packageName, appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo(pk.packageName, PackageManager.GET_META_DATA)).toString(), appContext.getPackageManager().getApplicationIcon(pk.packageName));
                            item.setAppBytes(stats.getAppBytes());
                            item.setCacheBytes(stats.getCacheBytes());
                            item.setDataBytes(stats.getDataBytes());
                            rs.add(item);
                            publishProgress(item);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            FileChildItem item = new FileChildItem(pk.packageName, appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo(pk.packageName, PackageManager.GET_META_DATA)).toString(), appContext.getPackageManager().getApplicationIcon(pk.packageName));
                            // Before O, the sizes are filled in by measurePackageSize, which
                            // blocks until the system reports back.
                            measurePackageSize(item);
                            rs.add(item);
                            publishProgress(item);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return rs;
        }

        /**
         * Scans one table path below root and returns the bytes it found. A plain path is walked
         * as a tree or taken as one file, and a missing one is reported through onPathFound and
         * adds 0. result decides whether items start selected or unselected, and type is the
         * default file type.
         */
        public final long scanPathSpec(String root, String fullPath, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            String[] names = fullPath.split("/");
            String extName = names[names.length - 1];
            String filePath = root +fullPath;
            if (filePath.contains("*") || filePath.contains("#.")) {
                if (filePath.contains("*.") || filePath.contains("#.")) {
                    String folder = StorageUtil.getParentPath(filePath, extName);
                    if (folder.contains("*")) {
                        s += scanWildcardPath(folder, extName, category, result, type);
                    } else {
                        s += scanGlobFiles(folder, extName, category, result, type);
                    }
                } else {
                    s += scanWildcardDirs(filePath, category, result, type);
                }
                return s;
            } else {
                File file = new File(filePath);
                if (!file.exists()) {
                    publishProgress(filePath);
                    return s;
                }
                if (file.isDirectory()) {
                    s += scanFileTree(file, category, result, type);
                }
                // A plain file is added whole, even at zero length, unlike the tree walk, which
                // skips empty files.
                if (file.isFile()) {
                    long fs = file.length();
                    s += fs;
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(file.getAbsolutePath(), fs, file.lastModified(), result, type, file.getName());
                    if (result) {
                        category.addSelectedItem(item);
                    } else {
                        category.addUnselectedItem(item);
                    }
                    publishProgress(item, category);
                }
            }
            return s;
        }

        /**
         * Walks a folder tree depth first with an explicit stack, adds each non-empty file with
         * its type from StorageUtil.classifyFileType, and returns their total size. Folders that
         * are empty or cannot be listed are added as items too, counted at twice their directory
         * length.
         */
        public final long scanFileTree(File file, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return s;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(file.getAbsolutePath());

            // Start finding files
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return s;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    // Only the task with catIndex 0 records empty folders, so when several tasks
                    // walk the same tree, each empty folder is added once.
                    if (catIndex == 0) {
                        // Empty folders get file type 8 in mode 0 and file type 4 in other modes.
                        int t = mode == 0 ? 8 : 4;
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(topFolder.getAbsolutePath(), topFolder.length() * 2, topFolder.lastModified(), result, t, topFolder.getName());
                        if (result) {
                            category.addSelectedItem(item);
                        } else {
                            category.addUnselectedItem(item);
                        }
                        publishProgress(item, category);
                        s += topFolder.length() * 2;
                    }
                    continue;
                }
                int startIndex = 0;
                int endIndex = files.length;
                // WeChat media folders are split between the parallel tasks
                if ((mode == 0 || mode == 6) && StorageUtil.isWeChatMediaPath(topFolder.getAbsolutePath())) {
                    if (totalCats > 1) {
                        // Example: 10 entries and totalCats 3 give part 3, so catIndex 0 takes
                        // entries 0 to 2, catIndex 1 takes 3 to 5, and catIndex 2, the last, takes
                        // 6 to 9. With fewer entries than tasks, part is 0 and catIndex 0 takes
                        // them all.
                        int part = files.length / totalCats;
                        if (part > 0) {
                            startIndex = catIndex * part;
                            if (catIndex != totalCats - 1) {
                                endIndex = (catIndex + 1) * part;
                            }
                        } else if (catIndex > 0) {
                            // Skipping here also skips this folder's subfolders for the other
                            // tasks, because they are never pushed.
                            continue;
                        }
                    }
                }
                for (int i = startIndex; i < endIndex; i++) {
                    if (isCancelled()) {
                        return s;
                    }
                    if (files[i].isDirectory()) {
                        // addFirst on the same deque that pop reads from makes this a depth-first
                        // walk.
                        fileList.addFirst(files[i].getAbsolutePath());
                        continue;
                    }
                    long fs = files[i].length();
                    // Zero-length files are neither counted nor added.
                    if (fs != 0) {
                        s += fs;
                        int t = StorageUtil.classifyFileType(files[i].getName(), type, mode);
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), fs, files[i].lastModified(), result, t, files[i].getName());
                        if (result) {
                            category.addSelectedItem(item);
                        } else {
                            category.addUnselectedItem(item);
                        }
                        publishProgress(item, category);
                    }
                }
            }
            return s;
        }

        /**
         * Scans a path like scanFileTree but leaves out each entry whose absolute path matches one
         * of the exclude specs; a missing path is reported through onPathFound and counts as 0.
         */
        public final long scanPathExcluding(String path, List<String> excludes, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(path);
                return 0L;
            }
            return scanFileTreeExcluding(file, excludes, category, result, type);
        }

        public final long scanFileTreeExcluding(File file, List<String> excludes, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return s;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(file.getAbsolutePath());

            // Start finding files
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return s;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                File[] files = topFolder.listFiles();
                // Unlike in scanFileTree, empty folders are recorded whatever catIndex is; this
                // walk is only used for an app's whole cache folder, which is never split.
                if ((files == null || files.length == 0)) {
                    int t = mode == 0 ? 8 : 4;
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(topFolder.getAbsolutePath(), topFolder.length() * 2, topFolder.lastModified(), result, t, topFolder.getName());
                    if (result) {
                        category.addSelectedItem(item);
                    } else {
                        category.addUnselectedItem(item);
                    }
                    publishProgress(item, category);
                    s += topFolder.length() * 2;
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    // An excluded folder is never pushed, so its whole subtree is left out.
                    if (matchesExclusion(files[i].getAbsolutePath(), excludes)) {
                        continue;
                    }
                    if (isCancelled()) {
                        return s;
                    }
                    if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                        continue;
                    }
                    long fs = files[i].length();
                    if (fs == 0) {
                        continue;
                    }
                    s += fs;
                    int t = StorageUtil.classifyFileType(files[i].getName(), type, mode);
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), fs, files[i].lastModified(), result, t, files[i].getName());
                    if (result) {
                        category.addSelectedItem(item);
                    } else {
                        category.addUnselectedItem(item);
                    }
                    publishProgress(item, category);
                }
            }
            return s;
        }

        public final boolean matchesExclusion(String path, List<String> specs) {
            boolean result = false;
            for (String spec : specs) {
                String reg = spec.replaceAll("\\*+", ".+").replaceAll("#+", ".+");
                result = Pattern.matches(reg, path);
                if (result) {
                    return true;
                }
            }
            return result;
        }

        public final long scanWildcardDirs(String fullPath, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            int star = fullPath.indexOf("*");
            if (star < 0 || star >= fullPath.length()) {
                File file = new File(fullPath);
                s += scanFileTree(file, category, result, type);
                return s;
            }
            String parent = null;
            String tail = null;
            if (star > 0) {
                parent = fullPath.substring(0, star);
                String wildcard = fullPath.substring(star);
                int slash = wildcard.indexOf("/");
                if (slash >= 0 && slash < fullPath.length()) {
                    tail = wildcard.substring(slash);
                }
            }
            File root = new File(parent);
            File[] files = root.listFiles();
            if (files == null) {
                return s;
            }
            for (int i = 0; i < files.length; i++) {
                if (isCancelled()) {
                    return s;
                }
                if (files[i].isDirectory()) {
                    String nextPath = parent + files[i].getName();
                    // tail is null when the * is in the last segment, and the subfolder itself is
                    // then walked.
                    if (tail != null) {
                        nextPath += tail;
                    }
                    s += scanWildcardDirs(nextPath, category, result, type);
                }
            }
            return s;
        }

        /**
         * Applies the scanWildcardDirs expansion to the folder part of a file pattern; once the
         * folder path has no *, scanGlobFiles matches the files inside it by extension.
         */
        public final long scanWildcardPath(String fullPath, String extName, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            int star = fullPath.indexOf("*");
            if (star < 0 || star >= fullPath.length()) {
                s += scanGlobFiles(fullPath, extName, category, result, type);
                return s;
            }
            String parent = null;
            String tail = null;
            if (star > 0) {
                parent = fullPath.substring(0, star);
                String wildcard = fullPath.substring(star);
                int slash = wildcard.indexOf("/");
                if (slash >= 0 && slash < fullPath.length()) {
                    tail = wildcard.substring(slash);
                }
            }
            File root = new File(parent);
            File[] files = root.listFiles();
            if (files == null) {
                return s;
            }
            for (int i = 0; i < files.length; i++) {
                if (isCancelled()) {
                    return s;
                }
                if (files[i].isDirectory()) {
                    String nextPath = parent + files[i].getName() + tail;
                    s += scanWildcardPath(nextPath, extName, category, result, type);
                }
            }
            return s;
        }

        /**
         * Adds files directly inside one folder whose names match a pattern built from extName,
         * without descending into subfolders. Zero-length files are skipped.
         */
        public final long scanGlobFiles(String fullPath, String extName, ScanCategory category, boolean result, int type) {
            if (isCancelled()) {
                return 0L;
            }
            long s = 0L;
            File folder = new File(fullPath);
            File[] files = folder.listFiles();
            if (files == null) {
                return s;
            }
            // extName is split at dots: *.log and #.log both give the regex .+\.log, which matches
            // cache.tmp.log but not log. A name without a dot, or without * or # before the first
            // dot, finds nothing.
            String[] names = extName.split("\\.");
            if (names.length < 2) {
                return s;
            }
            String reg;
            if (names[0].contains("*")) {
                reg = ".+\\." + names[1];
            } else if (names[0].contains("#")) {
                reg = ".+\\." + names[1];
            } else {
                return s;
            }
            for (int i = 0; i < files.length; i++) {
                if (isCancelled()) {
                    return s;
                }
                if (Pattern.matches(reg, files[i].getName()) && files[i].length() > 0) {
                    long fs = files[i].length();
                    s += fs;
                    int t = StorageUtil.classifyFileType(files[i].getName(), type, mode);
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), files[i].length(), files[i].lastModified(), result, t, files[i].getName());
                    if (result) {
                        category.addSelectedItem(item);
                    } else {
                        category.addUnselectedItem(item);
                    }
                    publishProgress(item, category);
                }
            }
            return s;
        }

        /**
         * Empty-folder scan over the group: directories are walked with scanFolderTree, and plain
         * files are only reported as visited paths.
         */
        public final void scanEmptyFileFolders(List<File> folders, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            if (folders == null) {
                return;
            }
            for (File folder : folders) {
                if (isCancelled()) {
                    return;
                }
                if (folder.isDirectory()) {
                    scanFolderTree(folder.getAbsolutePath(), category);
                } else {
                    publishProgress(folder.getAbsolutePath());
                }
            }
        }

        /**
         * Adds each folder in the tree that has no entries, or cannot be listed, as a selected
         * item of size 0 and type 0. Only leaf folders qualify: a folder holding nothing but empty
         * subfolders is not added, though its subfolders are. The starting folder counts too if it
         * is empty.
         */
        public final void scanFolderTree(String path, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(path);

            // Start finding files
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(topFolder.getAbsolutePath(), 0, topFolder.lastModified(), true, 0, topFolder.getName());
                    category.addSelectedItem(item);
                    publishProgress(item, category);
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    // Files are only reported as visited; subfolders are pushed for the
                    // depth-first walk.
                    if (!files[i].isDirectory()) {
                        publishProgress(files[i].getAbsolutePath());
                    } else if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                    }
                }
            }
        }

        /**
         * Empty-file scan over the group: folders are walked with scanEmptyFileTree, and any group
         * entry whose length is 0 is added selected.
         */
        public final void scanEmptyFiles(List<File> folders, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            if (folders == null) {
                return;
            }
            for (File folder : folders) {
                if (isCancelled()) {
                    return;
                }
                if (folder.isDirectory()) {
                    scanEmptyFileTree(folder.getAbsolutePath(), category);
                }
                if (folder.length() == 0) {
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(folder.getAbsolutePath(), 0, folder.lastModified(), true, 0, folder.getName());
                    category.addSelectedItem(item);
                    publishProgress(item, category);
                    continue;
                }
                // Top-level entries with a non-zero length are reported as visited paths.
                publishProgress(folder.getAbsolutePath());
            }
        }

        public final void scanEmptyFileTree(String path, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(path);

            // Start finding files
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    publishProgress(topFolder.getAbsolutePath());
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    // Zero-length files are added selected, except ones named .nomedia; other
                    // files are reported as visited paths.
                    if (!files[i].isDirectory() && files[i].length() == 0 && !files[i].getName().equals(".nomedia")) {
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), 0, files[i].lastModified(), true, 0, files[i].getName());
                        category.addSelectedItem(item);
                        publishProgress(item, category);
                    } else if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                    } else {
                        publishProgress(files[i].getAbsolutePath());
                    }
                }
            }
        }

        /**
         * Scans each package's ShortVideoCleanPathQuery rows, all with file type 3. Rows of type 0
         * are added unselected and the rest selected. A package gets a category only if it is
         * installed, has rows, and something with size was found.
         */
        public final List<ScanCategory> scanAppAdCaches(int mode) {
            List<ScanCategory> rs = new ArrayList<>();
            for (String pkgName : pkgNames) {
                if (isCancelled()) {
                    return rs;
                }
                // Packages with no rows are skipped before the label lookup.
                List<ShortVideoCleanPath> cleanPaths = ShortVideoCleanPathQuery.queryByName(appContext, pkgName);
                if (cleanPaths == null || cleanPaths.size() == 0) {
                    continue;
                }
                ScanCategory category;
                try {
                    // A package that is not installed throws NameNotFoundException here and is
                    // skipped.
                    category = new ScanCategory(pkgName, appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString(), appContext.getPackageManager().getApplicationIcon(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                long as = 0L;
                long rs2 = 0L;
                for (ShortVideoCleanPath cleanPath : cleanPaths) {
                    if (isCancelled()) {
                        break;
                    }
                    long s = scanPathSpec(rootPath, cleanPath.getPath(), category, cleanPath.getType() != 0, 3);
                    if (cleanPath.getType() == 0) {
                        as += s;
                    } else {
                        rs2 += s;
                    }
                }
                // as and rs2 hold the unselected and selected totals; either one above 0 is enough
                // to keep the category.
                if (as > 0 || rs2 > 0) {
                    rs.add(category);
                }
            }
            return rs;
        }

        /**
         * Per-package cache scan driven by AppCleanPathLoader rows. With pathType 0 (mode 3), the
         * app's whole Android/data cache folder is added selected, minus its type-0 rows, and then
         * type-1 rows outside that folder are added selected. With pathType 1 (mode 6), only
         * type-0 rows are scanned, and they start unselected. A package keeps its category when
         * anything with size was found.
         */
        public final List<ScanCategory> scanAppCaches(int scanMode) {
            int pathType;
            if (scanMode == 6) {
                pathType = 1;
            } else {
                pathType = 0;
            }
            List<ScanCategory> rs = new ArrayList<>();
            for (String pkgName : pkgNames) {
                if (isCancelled()) {
                    return rs;
                }
                List<AppCleanPath> cleanPaths = AppCleanPathLoader.loadByPackage(appContext, pkgName);
                ScanCategory category;
                try {
                    category = new ScanCategory(pkgName, appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA)).toString(), appContext.getPackageManager().getApplicationIcon(pkgName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                long selectedSize;
                if (pathType == 0) {
                    // This app's own package is left out in mode 3; mode 6 scans it like any
                    // other.
                    if (appContext.getPackageName().equals(pkgName)) {
                        continue;
                    }
                    List<String> excludes = new ArrayList<>();
                    for (AppCleanPath cleanPath : cleanPaths) {
                        if (isCancelled()) {
                            return rs;
                        }
                        // Type-0 rows inside the cache folder become exclude specs with rootPath
                        // prepended, so they can match the absolute paths the walk produces.
                        if (cleanPath.getPath().startsWith("Android/data/" + pkgName + "/cache") && cleanPath.getType() == 0) {
                            excludes.add(rootPath + cleanPath.getPath());
                        }
                    }
                    if (isCancelled()) {
                        return rs;
                    }
                    // the whole cache folder of the app, without its type-0 paths
                    selectedSize = scanPathExcluding(rootPath + "Android/data/" + pkgName + "/cache", excludes, category, true, 4);
                    if (isCancelled()) {
                        return rs;
                    }
                } else {
                    selectedSize = 0L;
                }
                long keptSize = 0L;
                for (AppCleanPath cleanPath : cleanPaths) {
                    if (isCancelled()) {
                        break;
                    }
                    // The conditions group as A || B || C || (D && E && F), because && binds
                    // tighter than ||. A row is skipped if it is a type-1 row inside the cache
                    // folder, if its type is the one this pathType does not scan, or if this is a
                    // mode 6 task with catIndex above 0 and the row is neither of the two literal
                    // media paths. Those two rows are the ones the three mode 6 tasks share, and
                    // each task takes its slice of them in scanFileTree.
                    if (cleanPath.getPath().startsWith("Android/data/" + pkgName + "/cache") && cleanPath.getType() == 1
                            || pathType == 0 && cleanPath.getType() == 0
                            || pathType != 0 && cleanPath.getType() == 1
                            || mode == 6 && catIndex > 0
                            && !"Tencent/MicroMsg/********/image2".equals(cleanPath.getPath())
                            && !"Tencent/MicroMsg/********/voice2".equals(cleanPath.getPath())) {
                        continue;
                    }
                    // selected is true for each row whose type is not 0, and the row's own file
                    // type is passed on.
                    long s = scanPathSpec(rootPath, cleanPath.getPath(), category, cleanPath.getType() != 0, cleanPath.getFileType());
                    if (cleanPath.getType() == 0) {
                        keptSize += s;
                    } else {
                        selectedSize += s;
                    }
                }
                // keptSize and selectedSize only decide whether the category is kept; the totals
                // are not stored.
                if (keptSize > 0L || selectedSize > 0L) {
                    rs.add(category);
                }
            }
            return rs;
        }

        /**
         * Finds leftovers of packages that are no longer installed. For the first row of each such
         * package, all of its rows are fetched and scanned, selected and with file type 4, and the
         * package gets a category if anything with size was found. Returns a new list holding the
         * same categories.
         */
        public final List<ScanCategory> scanUninstalledRubbish() {
            List<ApplicationInfo> installed = appContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            List<UnstalledRubbishPath> rubbishPaths = UnstalledRubbishQuery.queryAll(appContext);
            List<ScanCategory> rs = new ArrayList<>();
            Log.d("StorageCleanService", "scanUninstalled packages = " + installed.size());
            String lastPkgName = null;
            for (UnstalledRubbishPath rubbishPath : rubbishPaths) {
                if (isCancelled()) {
                    return rs;
                }
                PackageInfo info = null;
                try {
                    // A successful getPackageInfo means the package is installed, so its rows are
                    // skipped.
                    info = appContext.getPackageManager().getPackageInfo(rubbishPath.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // the package is not installed
                }
                // Only the previous package name is remembered, so a package's rows are handled
                // once only when they come one after another. Example: rows p1/a, p1/b, p2/a with
                // p1 uninstalled handle p1 at its first row, skip its second, then check p2.
                if (info != null || rubbishPath.getPackageName().equals(lastPkgName)) {
                    continue;
                }
                lastPkgName = rubbishPath.getPackageName();
                List<UnstalledRubbishPath> pkgPaths = UnstalledRubbishQuery.queryByPackage(appContext, lastPkgName);
                ScanCategory category = new ScanCategory(rubbishPath.getPackageName(), rubbishPath.getAppName(), null, 0L, 0L);
                long total = 0L;
                for (UnstalledRubbishPath pkgPath : pkgPaths) {
                    if (isCancelled()) {
                        return rs;
                    }
                    total += scanPathSpec(rootPath, pkgPath.getPath(), category, true, 4);
                }
                if (total > 0L) {
                    rs.add(category);
                }
            }
            return new ArrayList<>(rs);
        }

        /**
         * Collects the table rows for each type in types and scans them into one category of a
         * fixed package. Type-0 rows start selected and the others unselected, and each row's type
         * is also passed as its file type. Returns null if the package is not installed or nothing
         * with size was found, but a cancelled run returns the category as built so far.
         */
        public final ScanCategory scanQQCache() {
            List<QQCleanPath> cleanPaths = new ArrayList<>();
            // types must have been set by the constructor; each type's rows are appended in the
            // order of the array.
            for (int i = 0; i < types.length; i++) {
                cleanPaths.addAll(QQCleanPathQuery.queryByType(appContext, types[i]));
            }
            ScanCategory root = null;
            try {
                root = new QQCategory("com.tencent.mobileqq", appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_META_DATA)).toString(),
                        appContext.getPackageManager().getApplicationIcon("com.tencent.mobileqq"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            if (isCancelled()) {
                return root;
            }
            long rs = 0L;
            for (QQCleanPath cleanPath : cleanPaths) {
                if (isCancelled()) {
                    return root;
                }
                boolean isCache = (cleanPath.getType() == 0);
                rs += scanPathSpec(rootPath, cleanPath.getPath(), root, isCache, cleanPath.getType());
            }
            if (rs > 0L) {
                return root;
            } else {
                return null;
            }
        }

        /**
         * Works like the method above for the other fixed package, except that rows of type 0 and
         * type 1 both start selected.
         */
        public final ScanCategory scanWeChatCache() {
            List<WeChatCleanPath> cleanPaths = new ArrayList<>();
            for (int i = 0; i < types.length; i++) {
                cleanPaths.addAll(WeChatCleanPathQuery.queryByType(appContext, types[i]));
            }
            ScanCategory root = null;
            try {
                root = new WeChatCategory("com.tencent.mm", appContext.getPackageManager().getApplicationLabel(appContext.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_META_DATA)).toString(),
                        appContext.getPackageManager().getApplicationIcon("com.tencent.mm"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }

            if (isCancelled()) {
                return root;
            }
            long rs = 0L;
            for (WeChatCleanPath cleanPath : cleanPaths) {
                if (isCancelled()) {
                    return root;
                }
                boolean isCache = (cleanPath.getType() == 0 || cleanPath.getType() == 1);
                rs += scanPathSpec(rootPath, cleanPath.getPath(), root, isCache, cleanPath.getType());
            }
            if (rs > 0L) {
                return root;
            } else {
                return null;
            }
        }

        /**
         * File-type scan over the group: folders are walked with scanAllDocumentFolders, and
         * top-level files are tested directly against getFilePattern. isCache decides whether
         * matches start selected, and type is the file type given to each match.
         */
        public final void scanAllDocuments(List<File> folders, ScanCategory category, int type, boolean isCache) {
            if (isCancelled()) {
                return;
            }
            if (folders == null) {
                return;
            }
            // getFilePattern returns null for modes that have no pattern; only modes 5, 10, 12,
            // 13, 14 and 17 reach this method.
            Pattern pattern = getFilePattern();
            for (File folder : folders) {
                if (isCancelled()) {
                    return;
                }
                if (folder.isDirectory()) {
                    scanAllDocumentFolders(folder.getAbsolutePath(), category, type, isCache);
                } else {
                    if (pattern.matcher(folder.getName()).find()) {
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(folder.getAbsolutePath(), folder.length(), folder.lastModified(), isCache, type, folder.getName());
                        if (!isCache) {
                            category.addUnselectedItem(item);
                        } else {
                            category.addSelectedItem(item);
                        }
                        publishProgress(item, category);
                    } else {
                        publishProgress(folder.getAbsolutePath());
                    }
                }
            }
        }

        /**
         * Walks the tree depth first and adds files whose names match the mode's pattern. Folders
         * accepted by isMatchingDir are skipped with their subtrees, and empty folders and
         * non-matching files are reported as visited paths.
         */
        public final void scanAllDocumentFolders(String path, ScanCategory category, int type, boolean isCache) {
            if (isCancelled()) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return;
            }
            Pattern pattern = getFilePattern();
            Deque<String> fileList = new LinkedList<>();
            fileList.push(path);

            // Start finding files
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                // The skip tests the folder's name only, so any folder with that name at any depth
                // of group 6 is left out, the starting folder included.
                if (isMatchingDir(topFolder.getName())) {
                    continue;
                }
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    publishProgress(topFolder.getAbsolutePath());
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    if (!files[i].isDirectory()) {
                        if (pattern.matcher(files[i].getName()).find()) {
                            ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), files[i].length(), files[i].lastModified(), isCache, type, files[i].getName());
                            if (!isCache) {
                                category.addUnselectedItem(item);
                            } else {
                                category.addSelectedItem(item);
                            }
                            publishProgress(item, category);
                        } else {
                            publishProgress(files[i].getAbsolutePath());
                        }
                    } else if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                    }
                }
            }
        }

        /**
         * Gives the file-name pattern for each file-type mode, used with find so that it only has
         * to match the end of the name. Matching is case-sensitive, so report.PDF does not match
         * \.pdf$. A new Pattern is compiled on each call.
         */
        public final Pattern getFilePattern() {
            if (mode == 5) {
                // Matches names that end in .apk, or in .apk. followed by optional digits, such as
                // app.apk or app.apk.1.
                return Pattern.compile("\\.apk$|\\.apk\\.\\d*$");
            } else if (mode == 10) {
                return Pattern.compile("\\.txt$|\\.pdf$|\\.doc$|\\.docx$|\\.xls$|\\.xlsx$|\\.ppt$|\\.pptx$|\\.csv$|\\.epub$|\\.ebk3$|\\.vcf$|\\.ebk$");
            } else if (mode == 17) {
                return Pattern.compile("\\.mp3$|\\.wav$|\\.amr$|\\.ogg$|\\.wma$|\\.aac$|\\.flac$|\\.ape$|\\.midi$|\\.ra$|\\.cda$");
            } else if (mode == 12) {
                return Pattern.compile("\\.zip$|\\.rar$|\\.7z$|\\.gz$");
            } else if (mode == 13) {
                return Pattern.compile("\\.mp4$|\\.avi$|\\.mkv$|\\.mov$|\\.rmvb$|\\.rm$|\\.flv$|\\.3gp$|\\.asf$|\\.mpeg$|\\.wmv$|\\.f4v$|\\.vob$");
            } else if (mode == 14) {
                return Pattern.compile("\\.jpg$|\\.bmp$|\\.jpeg$|\\.png$");
            } else {
                return null;
            }
        }

        /** Folders of the "tencent" task that the current file type scan skips. */
        public final boolean isMatchingDir(String name) {
            // Mode 13 does not skip video, mode 17 does not skip voice2, and mode 14 skips only
            // voice2; other modes, and groups other than 6, skip nothing.
            if (mode == 5) {
                return (index == 6 && (name.equals("image2") || name.equals("voice2") || name.equals("video")));
            } else if (mode == 10) {
                return (index == 6 && (name.equals("image2") || name.equals("voice2") || name.equals("video")));
            } else if (mode == 17) {
                return (index == 6 && (name.equals("image2") || name.equals("video")));
            } else if (mode == 12) {
                return (index == 6 && (name.equals("image2") || name.equals("voice2") || name.equals("video")));
            } else if (mode == 13) {
                return (index == 6 && (name.equals("image2") || name.equals("voice2")));
            } else if (mode == 14) {
                return (index == 6 && name.equals("voice2"));
            } else {
                return false;
            }
        }

        /**
         * Large-file scan over the group: folders are walked with scanLargeFileFolders. Any entry
         * of at least 10000000 bytes (10 MB in decimal units, about 9.5 MiB) is added unselected,
         * with its type from classifyFileType using default 4.
         */
        public final void scanLargeFilePaths(List<File> folders, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            if (folders == null) {
                return;
            }
            for (File folder : folders) {
                if (isCancelled()) {
                    return;
                }
                if (folder.isDirectory()) {
                    scanLargeFileFolders(folder.getAbsolutePath(), category);
                }
                if (folder.length() >= 10000000) {
                    int t = StorageUtil.classifyFileType(folder.getName(), 4, mode);
                    ScanCategory.MediaItem item = new ScanCategory.MediaItem(folder.getAbsolutePath(), folder.length(), folder.lastModified(), false, t, folder.getName());
                    category.addUnselectedItem(item);
                    publishProgress(item, category);
                    continue;
                }
                publishProgress(folder.getAbsolutePath());
            }
        }

        /**
         * Walks the tree depth first and adds unselected each file of at least 10000000 bytes. In
         * group 6, folders named voice2 are skipped with their subtrees, and empty folders and
         * smaller files are reported as visited paths.
         */
        public final void scanLargeFileFolders(String path, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(path);
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                if (index == 6 && topFolder.getName().equals("voice2")) {
                    continue;
                }
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    publishProgress(topFolder.getAbsolutePath());
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    if (!files[i].isDirectory() && files[i].length() >= 10000000) {
                        int t = StorageUtil.classifyFileType(files[i].getName(), 4, mode);
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(files[i].getAbsolutePath(), files[i].length(), files[i].lastModified(), false, t, files[i].getName());
                        category.addUnselectedItem(item);
                        publishProgress(item, category);
                    } else if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                    } else {
                        publishProgress(files[i].getAbsolutePath());
                    }
                }
            }
        }

        /**
         * Duplicate scan over the group: folders are walked with scanRemoveDuplicateFolder,
         * zero-length entries are only reported, and other entries go through addIfDuplicate.
         */
        public final void scanRemoveDuplicate(List<File> folders, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            if (folders == null) {
                return;
            }
            for (File folder : folders) {
                if (isCancelled()) {
                    return;
                }
                if (folder.isDirectory()) {
                    scanRemoveDuplicateFolder(folder.getAbsolutePath(), category);
                    continue;
                }
                if (folder.length() == 0) {
                    publishProgress(folder.getAbsolutePath());
                } else {
                    addIfDuplicate(folder, category);
                }
            }
        }

        /**
         * Walks the tree depth first and feeds each non-empty file to addIfDuplicate; files that
         * turn out not to be duplicates are reported as visited paths.
         */
        public final void scanRemoveDuplicateFolder(String path, ScanCategory category) {
            if (isCancelled()) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                publishProgress(file.getAbsolutePath());
                return;
            }
            Deque<String> fileList = new LinkedList<>();
            fileList.push(path);
            while (!fileList.isEmpty()) {
                if (isCancelled()) {
                    return;
                }
                String top = fileList.pop();
                File topFolder = new File(top);
                File[] files = topFolder.listFiles();
                if (files == null || files.length == 0) {
                    publishProgress(topFolder.getAbsolutePath());
                    continue;
                }
                for (int i = 0; i < files.length; i++) {
                    if (isCancelled()) {
                        return;
                    }
                    if (!files[i].isDirectory()) {
                        if (files[i].length() == 0) {
                            publishProgress(file.getAbsolutePath());
                        } else if (!addIfDuplicate(files[i], category)) {
                            publishProgress(files[i].getAbsolutePath());
                        }
                    } else if (files[i].isDirectory()) {
                        fileList.addFirst(files[i].getAbsolutePath());
                    }
                }
            }
        }

        /**
         * A file whose content equals that of a file of the same size found before it, by this
         * task or another of the scan, is added unselected; one of new content is remembered.
         */
        public final boolean addIfDuplicate(File file, ScanCategory category) {
            // Locking the shared map makes the lookup, the comparisons and the insert one step
            // across all tasks of the scan, so of two equal files found at the same moment exactly
            // one is kept as the reference. Example: A, then B equal to A, then C of the same size
            // but different give A stored, B added and C stored, leaving [A, C] for that size.
            synchronized (filesBySize) {
                List<File> sameSize = filesBySize.get(file.length());
                if (sameSize == null) {
                    sameSize = new ArrayList<>();
                    filesBySize.put(file.length(), sameSize);
                }
                for (File earlier : sameSize) {
                    if (isSameContent(earlier, file)) {
                        // Duplicates start unselected with file type 4; which copy counts as the
                        // reference depends on the order in which the tasks reach them.
                        ScanCategory.MediaItem item = new ScanCategory.MediaItem(file.getAbsolutePath(), file.length(), file.lastModified(), false, 4, file.getName());
                        category.addUnselectedItem(item);
                        publishProgress(item, category);
                        return true;
                    }
                }
                sameSize.add(file);
                return false;
            }
        }

        /** Compares two files byte by byte; a file that cannot be read equals none. */
        public static boolean isSameContent(File a, File b) {
            try (InputStream inA = new BufferedInputStream(new FileInputStream(a));
                 InputStream inB = new BufferedInputStream(new FileInputStream(b))) {
                int read;
                // Reads one byte from each stream per step. The loop ends when both return -1
                // together, and a file that ends earlier gives a mismatch. The buffered streams
                // keep single-byte reads from going to the file each time.
                do {
                    read = inA.read();
                    if (read != inB.read()) {
                        return false;
                    }
                } while (read != -1);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Fills item through PackageManager's getPackageSizeInfo method, looked up by reflection,
         * and waits on a latch handed to the PackageSizeObserver. Below JELLY_BEAN_MR1 nothing is
         * measured. Any exception, a missing method included, is printed, and item is returned to
         * the caller unchanged by this method.
         */
        public final void measurePackageSize(FileChildItem item) {
            if (item == null) {
                return;
            }
            PackageManager pm = appContext.getPackageManager();
            try {
                CountDownLatch countDownLatch = new CountDownLatch(1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(pm, item.getPackageName(), new PackageSizeObserver(this, item, countDownLatch));
                    // await has no timeout, so this background thread waits until the latch is
                    // counted down.
                    countDownLatch.await();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Lets clients bound in the same process get the service object and call its methods directly.
     */
    public class LocalBinder extends Binder {
        public StorageCleanService getService() {
            return StorageCleanService.this;
        }
    }

}
