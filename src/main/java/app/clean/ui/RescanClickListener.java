/*
 * Rescan button handler for the clean dialog. It writes the selected function into the activity's
 * intent as scan_type, with from_scan_dialog set to true, so later reads of the intent see this
 * rescan. It then shows the scan fragment and, for function 2 with a backup ad config, loads a
 * reward video from that config. Last, it detaches the dialog's listeners, cancels and drops the
 * dialog, and saves the scan type.
 */
package app.clean.ui;

import android.view.View;

import app.util.AppPrefs;

import com.galbenex.FunctionActivity;

// View.OnClickListener for rescan
public class RescanClickListener implements View.OnClickListener {
    public final FunctionActivity activity;

    public RescanClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.getIntent().putExtra("scan_type", FunctionActivity.readSelectedFunction(activity));
        activity.getIntent().putExtra("from_scan_dialog", true);
        activity.showScanFragment(FunctionActivity.readSelectedFunction(activity));
        if (FunctionActivity.readSelectedFunction(activity) == 2 && activity.getBackupAdConfig() != null) {
            activity.loadRewardVideo(activity.getBackupAdConfig().adId, 1, false);
        }
        // The resolve and close listeners are cleared before the dialog is cancelled, so
        // dismissing the dialog here does not run those callbacks.
        FunctionActivity.readAppCleanDialogBuilder(activity).setResolveListener(null);
        FunctionActivity.readAppCleanDialogBuilder(activity).setCloseListener(null);
        if (FunctionActivity.readCleanDialog(activity) != null) {
            FunctionActivity.readCleanDialog(activity).cancel();
        }
        FunctionActivity.setCleanDialogBuilder(activity, null);
        FunctionActivity.setCleanDialog(activity, null);
        // The saved scan type is the same selected function that was written into the intent
        // above.
        AppPrefs.saveScanType(activity, FunctionActivity.readSelectedFunction(activity));
    }
}
