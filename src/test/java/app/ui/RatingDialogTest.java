/*
 * Drives the rating dialog under Robolectric, on a temporary storage root with the service
 * bindable and storage permissions granted. A five-star rating then the confirm button must close
 * the dialog and start a view intent for the app's market page with no toast. A three-star rating
 * in a second dialog, opened through showMarkDialog, must start nothing and show only the thanks
 * toast.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.galbenex.Device;
import com.galbenex.FunctionActivity;
import com.galbenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/**
 * The rating dialog that the function screen shows on the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    @Test
    public void fiveStarsOpenTheMarketFewerThankTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Device.mount(Files.createTempDirectory("sdcard").toFile());
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Offline, the app opens on the function screen.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        // Idling the main looper lets the work the activity posted run, so the dialog is already
        // shown when getLatestDialog reads it.
        ShadowLooper.idleMainLooper();

        RatingDialog dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((ViewGroup) dialog.findViewById(R.id.simpleRatingBar)).getChildAt(4).performClick();
        dialog.findViewById(R.id.dialog_go_mark).performClick();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.galbenex", market.getDataString());
        assertNull(ShadowToast.getLatestToast());

        // showMarkDialog builds a new dialog, so the latest dialog is read again instead of
        // reusing the first, already dismissed one.
        activity.showMarkDialog();
        dialog = (RatingDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(R.id.simpleRatingBar)).getChildAt(2).performClick();
        dialog.findViewById(R.id.dialog_go_mark).performClick();
        assertFalse(dialog.isShowing());
        // The market intent was already taken by the earlier getNextStartedActivity call, so null
        // here means the low rating started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.thanks_support), ShadowToast.getTextOfLatestToast());
    }
}
