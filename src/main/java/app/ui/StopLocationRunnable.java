/*
 * Runs after the delay posted by LocateClickListener. It unregisters the builder's location
 * listener if the manager and listener both remain, then nulls both fields, so a second run does
 * nothing.
 */
package app.ui;

import android.util.Log;

public class StopLocationRunnable implements Runnable {
    private final LocationDialog.Builder builder;

    public StopLocationRunnable(LocationDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void run() {
        if (builder.locationManager != null) {
            if (builder.locationListener != null) {
                Log.d("LocationDebug", "removeUpdates");
                builder.locationManager.removeUpdates(builder.locationListener);
                builder.locationListener = null;
            }
            builder.locationManager = null;
        }

    }
}
