/*
 * Handles the locate button of LocationDialog. It dismisses the dialog, and if neither the network
 * nor the GPS provider is enabled it shows a toast and releases the builder. Otherwise it asks for
 * the best enabled low-power, low-accuracy provider, registers the builder's listener and posts
 * the builder's stop runnable to end updates after 3000 ms.
 */
package app.ui;

import android.location.Criteria;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Toast;

public class LocateClickListener implements View.OnClickListener {

    private final LocationDialog.Builder builder;

    public LocateClickListener(LocationDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        LocationDialog.Builder.getDialog(builder).dismiss();
        // The toast is built before releaseBuilder because release nulls the context that
        // getContext returns.
        if (!builder.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !builder.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(LocationDialog.Builder.getContext(builder), "无法定位，请打开定位服务", Toast.LENGTH_SHORT).show();
            LocationDialog.Builder.releaseBuilder(builder);
            return;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(false);
        criteria.setBearingRequired(false);
        criteria.setAltitudeRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers; a null result means nothing is
        // requested and the builder is not released.
        String provider = builder.locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            // Without location permission these calls throw SecurityException, which is caught so
            // the click ends with a toast instead of a crash.
            try {
                builder.locationManager.getLastKnownLocation(provider);
                // A day and 100000 m (100 km), so later updates are effectively suppressed. The delayed stop removes the listener 3000 ms after this request.
                builder.locationManager.requestLocationUpdates(provider, DateUtils.DAY_IN_MILLIS, 100000.0f, builder.locationListener);
                // Stop listening for updates after a short delay.
                LocationDialog.Builder.getHandler(builder).postDelayed(builder.stopRunnable, 3000L);
            } catch (SecurityException e) {
                e.printStackTrace();
                Toast.makeText(LocationDialog.Builder.getContext(builder), "没有定位权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
