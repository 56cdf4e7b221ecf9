/*
 * Drives LocationDialog through a FunctionActivity started under Robolectric, with shadow location
 * and connectivity services playing the system's part. setUp mounts a temporary directory as
 * storage, grants the permissions the screen uses and clears the active network before building
 * the activity, so every test starts from the same state. clickInNoticeDialog opens a fresh dialog
 * each time and presses one of its buttons. The tests then read listener registrations and toasts
 * off the shadows.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.galbenex.Device;
import com.galbenex.FunctionActivity;
import com.galbenex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The notice dialog that the function screen's settings button opens. */
@RunWith(RobolectricTestRunner.class)
public class LocationDialogTest {

    private Application app;
    private FunctionActivity activity;
    private ShadowLocationManager locations;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new temporary directory for each test keeps one test's files out of the next.
        Device.mount(Files.createTempDirectory("sdcard").toFile());
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A null active network makes the device report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, so the screen is idle before a test
        // clicks anything.
        ShadowLooper.idleMainLooper();
    }

    private Dialog clickInNoticeDialog(int buttonId) {
        activity.findViewById(R.id.settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LocationDialog && dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        // The button must close the dialog as well as perform its action.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void locateListensForOneFixUntilAnUpdateOrThreeSeconds() throws InterruptedException {
        clickInNoticeDialog(R.id.location_button);
        // Exactly one listener means a single provider was chosen, not one per provider.
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // A fix arrives from whichever provider was picked.
        for (String provider : ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()) {
            Location fix = new Location(provider);
            fix.setLatitude(39.9);
            fix.setLongitude(116.4);
            locations.simulateLocation(fix);
        }
        ShadowLooper.idleMainLooper();
        // The first fix unregisters the listener once the main looper has run.
        assertEquals(0, locations.getLocationUpdateListeners().size());

        clickInNoticeDialog(R.id.location_button);
        // Without a fix, the listener survives 2.9 s of looper time and is gone 100 ms later, so
        // the timeout falls after 2.9 s and no later than 3 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertEquals(1, locations.getLocationUpdateListeners().size());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(0, locations.getLocationUpdateListeners().size());
        for (int i = 0; i < 10; i++) { // the function screen's empty-file scan started meanwhile
            // Real sleeps give that scan time to run, and each idle delivers to the main thread
            // whatever it posted.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void locateWithProvidersOffAndReplyShowTheirToasts() {
        // With both the network and GPS providers off, no provider is usable.
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        clickInNoticeDialog(R.id.location_button);
        assertEquals("无法定位，请打开定位服务", ShadowToast.getTextOfLatestToast());
        // No listener is registered when locating is refused.
        assertEquals(0, locations.getLocationUpdateListeners().size());

        clickInNoticeDialog(R.id.reply_button);
        assertEquals(app.getString(R.string.thanks_replied), ShadowToast.getTextOfLatestToast());
    }
}
