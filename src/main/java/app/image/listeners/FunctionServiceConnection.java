/*
 * Connects binding of StorageCleanService to FunctionFragment: connecting stores the service in
 * mService and disconnecting clears it.
 */
package app.image.listeners;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galbenex.StorageCleanService;
import com.galbenex.fragment.FunctionFragment;

/**
 * Keeps the fragment's mService while StorageCleanService is bound.
 */
public class FunctionServiceConnection implements ServiceConnection {
    public final FunctionFragment fragment;

    public FunctionServiceConnection(FunctionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast holds only for the service's own local binder, so this connection only works
        // with StorageCleanService bound in the same process.
        StorageCleanService.LocalBinder binder = (StorageCleanService.LocalBinder) service;
        fragment.mService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Code using mService must check it for null, since it is cleared whenever the connection
        // drops.
        fragment.mService = null;
    }
}
