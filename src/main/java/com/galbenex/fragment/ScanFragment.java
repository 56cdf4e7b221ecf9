/*
 * Drives one scan-and-clean session through flags: scanStarted, scanning, cleaning and
 * uninstalling decide which actions may run. A scan starts only once the storage permission and
 * the service binding have both arrived, in either order, each path ending in startScanIfReady.
 * Scan callbacks update foundSize and foundCount; showResults then builds the child list and the
 * header totals. Children and ImgAdapter adjust checkedSize, selectedCount or wechatSize through
 * the set and add methods, which redraw the selected line and the Clean button. Cleaning,
 * uninstalls and speed-up all end in finishWithPending, which hands pendingValue to the activity.
 */
package com.galbenex.fragment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.clean.model.FileChildItem;
import app.clean.model.ScanCategory;
import app.clean.model.ScanCategory.MediaItem;
import app.clean.ui.GroupInfo;
import app.util.StorageUtil;

import com.buildware.widget.indeterm.IndeterminateCheckBox;
import com.galbenex.FunctionActivity;
import com.galbenex.R;
import com.galbenex.StorageCleanService;
import com.galbenex.ViewPagerAdapter;
import com.github.chengang.library.TickView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The scan screen of one function. It scans through the bound StorageCleanService (or takes the
 * quick-scan dialog's result), shows the running size or count and the path being scanned, then
 * hands the result to the child list that fits the scan type, placed in scan_main_list. The
 * children report their checks back through the totals below; Clean deletes the checked items
 * (or uninstalls the checked apps) and the function screen shows the result.
 */
public class ScanFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "ScanFragment";

    /**
     * How long the tick is shown at the end of a clean before the result screen.
     */
    public static final long TICK_DELAY = 1000L;

    /**
     * Cast from getActivity in onCreate, so this screen works only inside FunctionActivity.
     */
    public FunctionActivity activity;
    /**
     * Created in onCreate; carries the delayed finish after a clean and is emptied in onDestroy.
     */
    public Handler mHandler;
    public View rootView;
    public TextView titleView;
    public TextView sizeView;
    public TextView sizeTipView;
    public TextView pathView;
    public TextView selectedView;
    public View allCheckLayout;
    public IndeterminateCheckBox allCheck;
    public Button cleanButton;
    public View cleanLayout;
    public TickView tickView;
    public TextView cleanText;
    public ViewPager viewPager;
    /**
     * Set while the full-screen pager shows images; hidePager and onDestroy clear it.
     */
    public ViewPagerAdapter pagerAdapter;

    /**
     * The function scanned here: the position FunctionActivity.showScanFragment sets.
     */
    public int scanType = -1;
    /**
     * Set when the quick-scan dialog of this type opened this screen, so its result or its
     * running scan is taken over.
     */
    public boolean fromScanDialog = false;

    /**
     * Set by ScanServiceConnection and cleared on disconnect or destroy; startScanIfReady waits
     * for it.
     */
    public StorageCleanService mService;
    /**
     * Records whether bindService succeeded, so onDestroy unbinds only a binding that exists.
     */
    public boolean serviceBound = false;
    public ServiceConnection mConnection = new ScanServiceConnection();
    public StorageCleanService.ScanCallback mCallback = new ScanListener();
    public StorageCleanService.DeleteCallback mDeleteCallback = new CleanListener();

    public boolean permissionGranted = false;
    /**
     * Guards against a second start: set when a scan begins or cached results are shown, and never
     * cleared.
     */
    public boolean scanStarted = false;
    /**
     * True from scan start until results arrive; Back and Clean are ignored while it is set, and
     * onResultsReady ignores results once it is false.
     */
    public boolean scanning = false;
    /**
     * True from startClean until finishWithPending or onDestroy; Back and Clean are ignored
     * meanwhile.
     */
    public boolean cleaning = false;
    /**
     * Set while the system uninstall screens of the checked apps are open; onResume then looks
     * which apps are gone.
     */
    public boolean uninstalling = false;

    // running totals while scanning
    public long foundSize = 0;
    public int foundCount = 0;

    // header totals that the children set
    public long totalSize = 0;
    public long checkedSize = 0;
    public int selectedCount = 0;
    /**
     * Kept apart from checkedSize; any setCheckedSize call switches the display back to
     * checkedSize.
     */
    public long wechatSize = 0;
    /**
     * True when the last selection change came from the WeChat/QQ detail list, whose selected
     * size is shown instead of the checked total.
     */
    public boolean showWechatSize = false;
    /**
     * 0 = none checked, 1 = partially checked, 2 = all checked.
     */
    public int checkState = 0;

    // cleaning
    public long cleanedSize = 0;
    public int cleanedCount = 0;
    /**
     * What the result screen shows: the freed count for types 1 and 2, else the freed bytes.
     */
    public long pendingValue = 0;
    /**
     * The available memory when the speed-up scan started; the result shows what its kill freed.
     */
    public long startAvailMem = 0;

    // results
    public ScanCategory cleaner;
    /**
     * Installed apps of an app-manage scan (type 8); select-all, uninstall and the post-uninstall
     * check all walk this list.
     */
    public List<FileChildItem> appItems;
    public List<GroupInfo> groups;
    /**
     * children.get(i) holds the items of groups.get(i); buildGroups fills both together, so they
     * stay index-aligned.
     */
    public List<List<MediaItem>> children;

    public static ScanFragment newInstance() {
        return new ScanFragment();
    }

    public int getScanType() {
        return scanType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (FunctionActivity) getActivity();
        mHandler = new Handler();
        scanType = activity.getAdPosition();
        Intent intent = activity.getIntent();
        // Both checks are needed: a dialog of another type leaves this screen to scan on its own,
        // e.g. an extra scan_type of 7 with scanType 0 gives false.
        fromScanDialog = intent.getBooleanExtra("from_scan_dialog", false)
                && intent.getIntExtra("scan_type", -1) == scanType;
        Intent service = new Intent(activity, StorageCleanService.class);
        // BIND_AUTO_CREATE creates the service if needed; the scan waits for onServiceConnected.
        serviceBound = activity.bindService(service, mConnection, Context.BIND_AUTO_CREATE);
        Log.d(TAG, "onCreate scanType = " + scanType + " fromScanDialog = " + fromScanDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.scan_fragment, container, false);
        initViews(rootView);
        if (fromScanDialog) {
            // The quick-scan dialog's finished result is shown at once. Without one, its running
            // scan is taken over, or a new scan starts, once the service is bound.
            List<ScanCategory> cached = activity.takeCachedItems();
            if (cached != null) {
                // Marking the scan as started keeps startScanIfReady from scanning again over the
                // shown results.
                scanStarted = true;
                showResults(cached);
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Checked on every start until granted, so a permission granted while the screen was away
        // is picked up here.
        if (!permissionGranted) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                setPermissionGranted(true);
            } else {
                // The result comes back through FunctionActivity.onRequestPermissionsResult.
                activity.requestStoragePermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, FunctionActivity.REQUEST_STORAGE_PERMISSION);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any return after the uninstall screens counts, whether each uninstall was confirmed or
        // cancelled; the package check decides which apps are gone.
        if (uninstalling) {
            uninstalling = false;
            removeUninstalledApps();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mService != null) {
            // Only work this screen started is ended; the flags are cleared afterwards, so a late
            // onResultsReady is ignored.
            if (scanning) {
                mService.stopScan(scanType);
            }
            if (cleaning) {
                mService.cancelDelete();
            }
        }
        scanning = false;
        cleaning = false;
        // Drops a pending FinishRunnable, so finishWithPending never runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter = null;
        }
        if (serviceBound) {
            activity.unbindService(mConnection);
            serviceBound = false;
        }
        mService = null;
    }

    public final void initViews(View view) {
        view.findViewById(R.id.scan_back).setOnClickListener(this);
        titleView = view.findViewById(R.id.scan_title);
        sizeView = view.findViewById(R.id.scan_size);
        sizeTipView = view.findViewById(R.id.scan_size_tip);
        pathView = view.findViewById(R.id.scan_path);
        selectedView = view.findViewById(R.id.scan_selected);
        allCheckLayout = view.findViewById(R.id.scan_all_check_layout);
        allCheck = view.findViewById(R.id.scan_all_check);
        allCheck.setOnClickListener(this);
        cleanButton = view.findViewById(R.id.scan_clean_btn);
        cleanButton.setOnClickListener(this);
        cleanLayout = view.findViewById(R.id.scan_clean_layout);
        tickView = view.findViewById(R.id.scan_tick);
        cleanText = view.findViewById(R.id.scan_clean_text);
        viewPager = view.findViewById(R.id.scan_pager);

        titleView.setText(getTitle());
        sizeView.setText(formatValue(0));
        // Speed-up (11) shows its own tip while running; every type starts its value at zero in
        // its unit.
        sizeTipView.setText(scanType == 11 ? R.string.scan_speed_up : R.string.scan_scanning);
    }

    public final String getTitle() {
        // scanType indexes the scan_titles array directly, so it must be a valid index there.
        return getResources().getStringArray(R.array.scan_titles)[scanType];
    }

    /**
     * Types 1 and 2 count items; every other type shows a size.
     */
    public final boolean countsItems() {
        return scanType == 1 || scanType == 2;
    }

    public final String formatValue(long value) {
        if (countsItems()) {
            return getString(R.string.scan_count, (int) value);
        }
        // Spaces are stripped, so a size formatted as "1.2 MB" shows as "1.2MB".
        return StorageUtil.formatSize(value).replace(" ", "");
    }

    /**
     * Called by FunctionActivity with the storage permission result; the scan starts once it is
     * granted.
     */
    public void setPermissionGranted(boolean granted) {
        permissionGranted = granted;
        if (granted) {
            startScanIfReady();
        }
    }

    /**
     * Starts the scan once the permission is there, the service is bound and the view exists,
     * and only once.
     */
    public final void startScanIfReady() {
        // Called from setPermissionGranted and onServiceConnected in either order; whichever comes
        // last passes all the checks. rootView is there by then, since onStart follows
        // onCreateView.
        if (scanStarted || !permissionGranted || mService == null || rootView == null) {
            return;
        }
        // Set first, so both the cached path and the live path count as started.
        scanStarted = true;
        if (fromScanDialog) {
            // The dialog's scan may have finished since the view was created.
            List<ScanCategory> cached = activity.takeCachedItems();
            if (cached != null) {
                showResults(cached);
                return;
            }
        }
        scanning = true;
        if (fromScanDialog && activity.isScanRunning()) {
            // The dialog's scan of this type still runs: its progress so far is shown, and its
            // callbacks now come here instead of to the activity.
            foundCount = activity.getScanProgress();
            // The dialog's totals so far carry over, so the running value continues instead of
            // restarting at zero.
            foundSize = activity.getScanBytes();
            activity.scanRunning = false;
            sizeView.setText(formatValue(countsItems() ? foundCount : foundSize));
            mService.setScanListener(mCallback, scanType);
        } else {
            if (scanType == 11) {
                // The available memory is taken before the scan so showResults can measure the
                // change afterwards.
                startAvailMem = getAvailMem();
            }
            mService.startScan(scanType, mCallback);
        }
    }

    public final long getAvailMem() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Bytes the system reports as available.
        return info.availMem;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isCleaning() {
        return cleaning;
    }

    /**
     * Hands the result to the child list that fits the scan type. Speed-up (11) has no list and
     * goes straight to the result, the memory its kill freed.
     */
    public final void showResults(List<ScanCategory> results) {
        pathView.setText("");
        if (scanType == 11) {
            // A drop in memory during the scan shows as 0; e.g. 800 MB before and 950 MB after
            // gives 150 MB.
            pendingValue = Math.max(0, getAvailMem() - startAvailMem);
            finishWithPending();
            return;
        }
        Fragment child;
        List<MediaItem> allItems = new ArrayList<>();
        boolean found;
        if (scanType == 0 || scanType == 9) {
            // Only the first category is used; null or empty results leave cleaner null, which
            // disables Clean.
            cleaner = (results != null && results.size() > 0) ? results.get(0) : null;
            WeChatSelectFragment fragment = WeChatSelectFragment.newInstance();
            fragment.setCleaner(cleaner);
            child = fragment;
            found = cleaner != null;
            if (found) {
                allItems.addAll(cleaner.getSelectedItems());
                allItems.addAll(cleaner.getUnselectedItems());
                // The header total is the primary plus the secondary size, while the check state
                // covers both selected and unselected items.
                setTitleAndSize(getTitle(), cleaner.getPrimarySize() + cleaner.getSecondarySize());
            } else {
                setTitleAndSize(getTitle(), 0);
            }
            setCheckState(checkStateOf(allItems));
        } else if (scanType == 8) {
            appItems = new ArrayList<>();
            long size = 0;
            if (results != null) {
                for (ScanCategory category : results) {
                    // The cast requires each category of a type-8 result to be a FileChildItem; an
                    // app's size is its code, data and cache sizes together.
                    FileChildItem app = (FileChildItem) category;
                    appItems.add(app);
                    size += app.getCodeSize() + app.getDataSize() + app.getCacheSize();
                }
            }
            AppListFragment fragment = AppListFragment.newInstance();
            fragment.setItems(appItems);
            child = fragment;
            found = appItems.size() > 0;
            setTitleAndSize(getTitle(), size);
            setCheckedSize(0);
        } else {
            buildGroups(results);
            long checked = 0;
            int count = 0;
            long size = 0;
            // One pass sums every item's size, the checked items' size and count, and collects the
            // items for the overall check state.
            for (List<MediaItem> list : children) {
                for (MediaItem item : list) {
                    size += item.size;
                    if (item.checked) {
                        checked += item.size;
                        count++;
                    }
                    allItems.add(item);
                }
            }
            SelectListFragment fragment = SelectListFragment.newInstance();
            fragment.setData(groups, children);
            child = fragment;
            found = allItems.size() > 0;
            // Example: items of 100, 200 and 300 bytes with the first checked give a header of 600
            // bytes and 100 checked; for types 1 and 2 the same items give 3 found and 1 selected.
            setTitleAndSize(getTitle(), countsItems() ? allItems.size() : size);
            if (countsItems()) {
                setSelectedCount(count);
            } else {
                setCheckedSize(checked);
            }
            setCheckState(checkStateOf(allItems));
        }
        sizeTipView.setText(found ? R.string.scan_can_clean : R.string.scan_nothing_found);
        allCheckLayout.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.VISIBLE);
        // With nothing found, Clean stays visible but disabled.
        cleanButton.setEnabled(found);
        // commitAllowingStateLoss lets the result arrive from a service callback after the state
        // was saved without throwing; the child is tagged with its class name.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.scan_main_list, child, child.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * One group for each category and media kind: images (1), videos (3), audio (2), then
     * documents (4, any other item type), each with its size and check state.
     */
    public final void buildGroups(List<ScanCategory> results) {
        groups = new ArrayList<>();
        children = new ArrayList<>();
        if (results == null) {
            return;
        }
        // The order of this array is the order of groups within each category.
        int[] kinds = new int[] {1, 3, 2, 4};
        for (ScanCategory category : results) {
            // Within each group, selected items come first, then unselected ones, each in the
            // category's order.
            List<MediaItem> items = new ArrayList<>(category.getSelectedItems());
            items.addAll(category.getUnselectedItems());
            for (int kind : kinds) {
                List<MediaItem> list = new ArrayList<>();
                long size = 0;
                for (MediaItem item : items) {
                    // Any type other than 1, 2 or 3 lands in group 4; e.g. items of types 1, 3, 5
                    // and 0 give an image group, a video group and a document group of two, and no
                    // audio group.
                    int itemKind = (item.type == 1 || item.type == 2 || item.type == 3) ? item.type : 4;
                    if (itemKind == kind) {
                        list.add(item);
                        size += item.size;
                    }
                }
                // Empty kinds make no group, so every group has at least one item and groups stays
                // aligned with children.
                if (list.isEmpty()) {
                    continue;
                }
                GroupInfo group = new GroupInfo();
                group.name = category.getName();
                group.path = category.getPackageName();
                group.type = kind;
                group.size = size;
                group.checkState = checkStateOf(list);
                groups.add(group);
                children.add(list);
            }
        }
    }

    /**
     * 2 when every item is checked, 0 when none is (or there are none), 1 when mixed.
     */
    public static int checkStateOf(List<MediaItem> items) {
        // Examples: 3 checked of 3 gives 2, 1 of 3 gives 1, and an empty list gives 0.
        int checked = 0;
        for (MediaItem item : items) {
            if (item.checked) {
                checked++;
            }
        }
        if (checked == 0) {
            return 0;
        }
        return checked == items.size() ? 2 : 1;
    }

    public void setTitleAndSize(String title, long size) {
        titleView.setText(title);
        // totalSize is the header value: bytes for size types, an item count for types 1 and 2.
        totalSize = size;
        sizeView.setText(formatValue(size));
    }

    public void setCheckedSize(long size) {
        checkedSize = size;
        showWechatSize = false;
        updateSelected();
    }

    public void addCheckedSize(long size) {
        // The delta may be negative, as when an item is unchecked.
        setCheckedSize(checkedSize + size);
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
        // showWechatSize is left as it is; types 1 and 2 show the count whatever it holds.
        updateSelected();
    }

    public void addSelectedCount(int count) {
        setSelectedCount(selectedCount + count);
    }

    public void setWechatSize(long size) {
        wechatSize = size;
        showWechatSize = true;
        updateSelected();
    }

    public void addWechatSize(long size) {
        setWechatSize(wechatSize + size);
    }

    public final void updateSelected() {
        if (countsItems()) {
            selectedView.setText(getString(R.string.scan_selected_count, selectedCount));
            cleanButton.setText(getString(R.string.scan_clean_count, selectedCount));
            return;
        }
        // The selected line and the Clean button show the same formatted value.
        String size = StorageUtil.formatSize(showWechatSize ? wechatSize : checkedSize).replace(" ", "");
        selectedView.setText(getString(R.string.scan_selected_size, size));
        // App management (8) labels the button as an uninstall; the value is the checked apps'
        // size.
        cleanButton.setText(getString(scanType == 8 ? R.string.scan_uninstall : R.string.scan_clean_size, size));
    }

    /**
     * The select-all box: 0 unchecked, 1 indeterminate, 2 checked.
     */
    public void setCheckState(int state) {
        checkState = state;
        if (state == 1) {
            // State 1 maps to null, the indeterminate look; 2 maps to true, and 0 or any other
            // value to false.
            allCheck.setState(null);
        } else {
            allCheck.setState(state == 2);
        }
    }

    /**
     * Checks or clears every item of the list now shown, and its totals.
     */
    public final void selectAll(boolean select) {
        // Whatever list fills scan_main_list now decides the branch; the detail list is tested
        // before the category list.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.scan_main_list);
        if (child instanceof WeChatDetailSelectFragment) {
            ((WeChatDetailSelectFragment) child).selectAll(select);
        } else if (child instanceof WeChatSelectFragment) {
            WeChatSelectFragment fragment = (WeChatSelectFragment) child;
            // WeChat uses categories 1 to 9 and QQ 0 to 4; the others give null.
            for (int category = 0; category <= 9; category++) {
                List<MediaItem> files = fragment.getCategoryFiles(category);
                if (files == null) {
                    continue;
                }
                for (MediaItem file : files) {
                    file.checked = select;
                }
            }
            // Rebuilds the rows and sets the checked total.
            fragment.loadCategories();
        } else if (child instanceof AppListFragment) {
            AppListFragment fragment = (AppListFragment) child;
            long size = 0;
            for (FileChildItem app : appItems) {
                app.setChecked(select);
                // All apps get the same state, so the size sums them all; e.g. apps of 10 MB and 5
                // MB give 15 MB selected, or 0 when clearing.
                size += app.getCodeSize() + app.getDataSize() + app.getCacheSize();
            }
            ((GroupInfo) AppListFragment.getAdapter(fragment).getGroup(0)).checkState = select ? 2 : 0;
            setCheckedSize(select ? size : 0);
            AppListFragment.getAdapter(fragment).notifyDataSetChanged();
        } else if (child instanceof SelectListFragment) {
            long size = 0;
            int count = 0;
            for (GroupInfo group : groups) {
                // Groups and items are set together, so group boxes match their items without
                // recomputing.
                group.checkState = select ? 2 : 0;
            }
            for (List<MediaItem> list : children) {
                for (MediaItem item : list) {
                    item.checked = select;
                    size += item.size;
                    count++;
                }
            }
            if (countsItems()) {
                setSelectedCount(select ? count : 0);
            } else {
                setCheckedSize(select ? size : 0);
            }
            ((SelectListFragment) child).refreshList();
        }
        // Set last, so the header box shows the new state whichever branch ran, even when none
        // matched.
        setCheckState(select ? 2 : 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_back) {
            // The same as the Back key.
            if (isScanning() || isCleaning()) {
                return;
            }
            // An open pager is closed before any list navigation.
            if (isPagerShown()) {
                hidePager();
                return;
            }
            handleBack();
        } else if (v.getId() == R.id.scan_all_check) {
            // All checked goes to none; partial or none goes to all.
            selectAll(checkState != 2);
        } else if (v.getId() == R.id.scan_clean_btn) {
            if (isScanning() || isCleaning()) {
                return;
            }
            if (scanType == 8) {
                uninstallCheckedApps();
            } else if ((scanType == 1 && activity.getMainAdConfig() != null
                    || scanType == 2 && activity.getBackupAdConfig() != null) && activity.rewardVideoAd != null) {
                // The reward video loaded for this clean (FunctionFragment.notifyIndex) is offered
                // first; closing it starts the clean (RewardAdListener).
                activity.showAdDialog(selectedCount);
            } else {
                startClean();
            }
        }
    }

    /**
     * Deletes the checked items through the service and shows the progress.
     */
    public void startClean() {
        // A second tap while deleting is ignored.
        if (cleaning) {
            return;
        }
        cleaning = true;
        // Totals restart at zero because each progress callback adds to them.
        cleanedSize = 0;
        cleanedCount = 0;
        cleanLayout.setVisibility(View.VISIBLE);
        // The tick stays hidden until the delete completes.
        tickView.setVisibility(View.INVISIBLE);
        updateCleanText();
        if (scanType == 0 || scanType == 9) {
            // WeChat and QQ delete from their category; other types pass every group's item list.
            mService.startDelete(cleaner, mDeleteCallback);
        } else {
            mService.startDelete(children, mDeleteCallback);
        }
    }

    public final void updateCleanText() {
        if (countsItems()) {
            cleanText.setText(getString(R.string.scan_cleaning_count, cleanedCount));
        } else {
            cleanText.setText(getString(R.string.scan_cleaning,
                    StorageUtil.formatSize(cleanedSize).replace(" ", "")));
        }
    }

    /**
     * Opens the system uninstall screen of each checked app; onResume then drops the apps that
     * are gone.
     */
    public final void uninstallCheckedApps() {
        // Every checked app opens its own uninstall screen at once; uninstalling is set only when
        // at least one app was checked, so with none onResume does nothing.
        for (FileChildItem app : appItems) {
            if (app.isChecked()) {
                Intent intent = new Intent(Intent.ACTION_DELETE,
                        Uri.parse("package:" + app.getPackageName()));
                startActivity(intent);
                uninstalling = true;
            }
        }
    }

    /**
     * Apps no longer installed leave the list and add their size to the pending result. An empty
     * list ends the screen through finishWithPending (AppListFragment.updateSelection).
     */
    public final void removeUninstalledApps() {
        PackageManager pm = activity.getPackageManager();
        // An iterator lets gone apps be removed while walking the list.
        Iterator<FileChildItem> iterator = appItems.iterator();
        long total = 0;
        while (iterator.hasNext()) {
            FileChildItem app = iterator.next();
            long size = app.getCodeSize() + app.getDataSize() + app.getCacheSize();
            try {
                // A NameNotFoundException from the package lookup means the app is no longer
                // installed.
                pm.getPackageInfo(app.getPackageName(), 0);
                // Sums the apps still installed, which becomes the new header total.
                total += size;
            } catch (PackageManager.NameNotFoundException e) {
                // pendingValue builds up across uninstall rounds; e.g. a 30 MB app removed now and
                // a 20 MB app in a later round give 50 MB.
                pendingValue += size;
                if (app.isChecked()) {
                    // checkedSize is lowered without a redraw; setCheckedSize below redraws it
                    // when apps remain.
                    checkedSize -= size;
                }
                iterator.remove();
            }
        }
        // Only type 8 opens uninstall screens, so the child here is the AppListFragment.
        AppListFragment fragment = (AppListFragment) getChildFragmentManager().findFragmentById(R.id.scan_main_list);
        fragment.updateSelection(appItems);
        // With no apps left, the header is left as it is.
        if (appItems.size() > 0) {
            setTitleAndSize(getTitle(), total);
            setCheckedSize(checkedSize);
            setCheckState(((GroupInfo) AppListFragment.getAdapter(fragment).getGroup(0)).checkState);
        }
    }

    /**
     * Ends the screen: the pending freed size or count goes to the activity, and the function
     * screen shows the result.
     */
    public void finishWithPending() {
        // cleaning is cleared before leaving, so onDestroy does not cancel a delete that already
        // finished.
        cleaning = false;
        // pendingValue is an item count for types 1 and 2 and bytes for the others; e.g. 12 files
        // cleaned by type 1 pass 12.
        activity.setAdState(true, pendingValue, scanType);
        activity.showFunctionFragment();
    }

    public boolean isPagerShown() {
        // A pager that was never set up counts as hidden.
        return viewPager != null && viewPager.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows images full screen from position on; a thumbnail tap opens it (ImgAdapter).
     */
    public void showPager(List<MediaItem> images, int position) {
        pagerAdapter = new ViewPagerAdapter(viewPager, images);
        viewPager.setAdapter(pagerAdapter);
        // Passing false jumps straight to the tapped image without a scroll animation.
        viewPager.setCurrentItem(position, false);
        viewPager.setVisibility(View.VISIBLE);
    }

    public void hidePager() {
        viewPager.setVisibility(View.GONE);
        viewPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter.clear();
            pagerAdapter = null;
        }
    }

    /**
     * Back from the WeChat/QQ detail list goes to its categories, otherwise to the function list.
     */
    public void handleBack() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        } else {
            activity.showFunctionFragment();
        }
    }

    public class ScanServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast to LocalBinder gives the service object itself, so its methods are called
            // directly.
            mService = ((StorageCleanService.LocalBinder) service).getService();
            startScanIfReady();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With mService cleared, startScanIfReady waits until the service is connected again.
            mService = null;
        }
    }

    /**
     * The scan's progress (running size or count, path) and its result.
     */
    public class ScanListener implements StorageCleanService.ScanCallback {
        @Override
        public void onItemFound(MediaItem item, ScanCategory category) {
            // foundCount counts every report, with or without an item; e.g. an app of 4, 2 and 1
            // MB code, data and cache adds 7 MB.
            foundCount++;
            if (item != null) {
                foundSize += item.size;
            } else if (category instanceof FileChildItem) {
                // Installed apps come without an item.
                FileChildItem app = (FileChildItem) category;
                foundSize += app.getCodeSize() + app.getDataSize() + app.getCacheSize();
            }
            sizeView.setText(formatValue(countsItems() ? foundCount : foundSize));
        }

        @Override
        public void onResultsReady(List<ScanCategory> results) {
            // A second delivery, or results after destroy, finds scanning already false and is
            // ignored.
            if (!scanning) {
                return;
            }
            scanning = false;
            mService.stopScan(scanType);
            showResults(results);
        }

        @Override
        public void onPathFound(String path) {
            pathView.setText(path);
        }
    }

    /**
     * The delete's progress, then the tick and the result.
     */
    public class CleanListener implements StorageCleanService.DeleteCallback {
        @Override
        public void onDeleteProgress(long deletedBytes) {
            // Each callback counts one deleted item and adds its bytes; e.g. calls of 1, 2 and 3
            // KB give 3 items and 6 KB.
            cleanedSize += deletedBytes;
            cleanedCount++;
            updateCleanText();
        }

        @Override
        public void onDeleteComplete() {
            // The service's delete callback is cleared before the finish delay starts.
            mService.clearDeleteCallback();
            // Taken when the delete completes, so the result screen gets what was actually
            // deleted, not what was selected.
            pendingValue = countsItems() ? cleanedCount : cleanedSize;
            cleanText.setText(R.string.scan_clean_done);
            tickView.setVisibility(View.VISIBLE);
            // Toggles the tick to checked, which draws it.
            tickView.toggle();
            // The finish runs after TICK_DELAY, unless onDestroy removes it first.
            mHandler.postDelayed(new FinishRunnable(), TICK_DELAY);
        }
    }

    public class FinishRunnable implements Runnable {
        @Override
        public void run() {
            finishWithPending();
        }
    }
}
