/*
 * Starts the system details screen for this app from the held FunctionActivity when a dialog
 * button is pressed. Which button was pressed is not checked, and closing the dialog is left to
 * the dialog itself.
 */
package app.clean;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galbenex.FunctionActivity;

/**
 * The permission dialog's button: opens this app's settings page, where the user can grant the
 * storage permission.
 */
public class PermissionSettingsClickListener implements DialogInterface.OnClickListener {
    public final FunctionActivity activity;

    public PermissionSettingsClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The details screen finds the app through a package: URI, so the scheme prefix plus
        // getPackageName is needed here.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
