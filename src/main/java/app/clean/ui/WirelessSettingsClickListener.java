/*
 * Dialog button handler that opens the system wireless settings screen. The dialog and the pressed
 * button are ignored, so it does the same for every button it is attached to.
 */
package app.clean.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.galbenex.FunctionActivity;

public class WirelessSettingsClickListener implements DialogInterface.OnClickListener {
    public final FunctionActivity activity;

    public WirelessSettingsClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        activity.startActivity(intent);
    }
}
