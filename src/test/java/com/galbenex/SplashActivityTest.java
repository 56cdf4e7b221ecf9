/*
 * Tests the splash screen in two steps: first an ad configuration is stored by delivering a push
 * custom message, then the splash activity is built and reads that stored configuration. Whichever
 * splash type was chosen, with or without an ad id, the activity must end by starting the function
 * screen and finishing itself. setUp mounts a fresh temporary folder as external storage and
 * grants the permissions the splash asks for before any activity is built.
 */
package com.galbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Mounting before each test gives every splash an empty card, so one test's files never
        // reach the next.
        Device.mount(tmp.newFolder("sdcard"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Saves the splash ad a push message names, then starts the splash as the launcher does. */
    private SplashActivity splash(int type, String adId) {
        // The message lists a single splash ad at percent 100, so that entry is always the one
        // selected; the appid follows the type, e.g. type 2 gives A2.
        PushAgent.getInstance(app).deliverCustomMessage("{cardsort:'', splashad:[{percent:100, type:" + type
                + ", appid:'A" + type + "', adid:'" + adId + "'}], nativead:[], list_inspire_ad:{},"
                + " empty_file_inspire_ad:{}, empty_folder_inspire_ad:{}}");
        // Idling the main looper lets the delivered message be handled and saved before the
        // activity reads the configuration.
        ShadowLooper.idleMainLooper();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A second idle runs the work the activity posted during setup, such as filling the ad
        // container.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void assertWentToFunctionScreen(SplashActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The type goes into the failure message so a failing loop round can be told apart from
        // the other.
        assertNotNull("type " + activity.adConfig.type, next);
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachSplashTypeShowsItsAdThenLeadsToTheFunctionScreen() {
        for (int type = 1; type <= 2; type++) {
            SplashActivity activity = splash(type, "S" + type);
            // the ad shows the ad id of the config the splash selected
            assertNotNull(FunctionActivityTest.findText(activity.adContainer, "S" + type));
            // Type 2 leaves its ad only when the view showing this label is tapped, while type 1
            // is left to its countdown.
            if (type == 2) {
                FunctionActivityTest.findText(activity.adContainer, "跳过").performClick();
            }
            // type 1 counts down 5 s, then dismisses
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // The 6 s of looper time cover the 5 s countdown of type 1 with a second to spare.
            assertWentToFunctionScreen(activity);
        }
    }

    @Test
    public void aSplashWithoutAdLeadsToTheFunctionScreenToo() {
        for (int type = 1; type <= 2; type++) {
            // An empty ad id must still lead on, and this is checked after only the 2 s minimum
            // instead of the 6 s above.
            SplashActivity activity = splash(type, "");
            // type 1 still waits out the splash's minimum time of 2 s
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertWentToFunctionScreen(activity);
        }
    }
}
