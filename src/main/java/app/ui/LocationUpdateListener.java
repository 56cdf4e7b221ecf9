/*
 * Implements LocationListener so that the first update ends the request early through the
 * builder's stopRunnable. The fix itself is never read.
 */
package app.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Listens for the one coarse fix the locate button asks for: the first update stops listening,
 * as the delayed StopLocationRunnable would.
 */
public class LocationUpdateListener implements LocationListener {
    /**
     * Only kept here: the builder's context is still null when this is created.
     */
    private final LocationDialog.Builder builder;

    public LocationUpdateListener(LocationDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The Location argument is ignored, so the builder gets no coordinates from this listener.
        Log.d("LocationDebug", "onLocationChanged");
        // Removes this listener and clears the manager; the delayed run then does nothing.
        builder.stopRunnable.run();
    }

    // Abstract before API 30, so they are kept for older devices.
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Provider changes are ignored; only a location update stops listening from here.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
