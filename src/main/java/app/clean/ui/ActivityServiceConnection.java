/*
 * Bridges the Android service binding to FunctionActivity: a successful bind hands over the
 * StorageCleanService instance, and a lost connection clears it again.
 */
package app.clean.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galbenex.FunctionActivity;
import com.galbenex.StorageCleanService;

// ServiceConnection for binding to StorageCleanService from FunctionActivity
public class ActivityServiceConnection implements ServiceConnection {
    public final FunctionActivity activity;

    public ActivityServiceConnection(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast only works while the binder is the service's LocalBinder, which means the
        // service runs in the same process.
        StorageCleanService.LocalBinder binder = (StorageCleanService.LocalBinder) service;
        FunctionActivity.setStorageService(activity, binder.getService());
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Setting the reference to null lets the activity's null checks stop calls into a service
        // that is gone.
        FunctionActivity.setStorageService(activity, null);
    }
}
