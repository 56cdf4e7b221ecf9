/*
 * Checks the application class through the screens. A custom push message delivered through the
 * push agent is saved and then read by FunctionActivity and SplashActivity. Coming back to
 * FunctionActivity after more than the idle timeout starts the splash. Online, the function screen
 * takes its native ad and the three reward video configs from the message, and offline it lays out
 * the function list after the card sort. The timeout test moves the system clock between stop and
 * restart and plays the splash's hand-back to the running activity by hand.
 */
package com.galbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;

import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalbeNexApplicationTest {

    /**
     * Every ad entry has its own appid and adid, so each assertion can tell which field a screen
     * read; cardsort "7,8" puts types 7 and 8 at the front of the list.
     */
    private static final String MESSAGE = "{\"cardsort\":\"7,8\","
            + "\"splashad\":[{\"percent\":100,\"type\":2,\"appid\":\"sa\",\"adid\":\"splash-1\"}],"
            + "\"nativead\":[{\"percent\":100,\"type\":1,\"appid\":\"na\",\"adid\":\"native-1\"}],"
            + "\"list_inspire_ad\":{\"type\":2,\"appid\":\"la\",\"adid\":\"list-1\"},"
            + "\"empty_file_inspire_ad\":{\"type\":2,\"appid\":\"fa\",\"adid\":\"file-1\"},"
            + "\"empty_folder_inspire_ad\":{\"type\":2,\"appid\":\"da\",\"adid\":\"folder-1\"}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Device.mount(Files.createTempDirectory("sdcard").toFile());
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Lets the main thread and the background work (scans) answer each other for a while. */
    private static void settle() throws InterruptedException {
        // 15 rounds of a 20 ms sleep and a main looper idle, about 300 ms of real time.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Offline, FunctionActivity opens on the function list. */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void customPushMessageIsSavedAndUsedByTheScreens() throws Exception {
        // Robolectric creates the application class named in the manifest, so the app is the
        // custom class.
        assertTrue(app instanceof GalbeNexApplication);
        ShadowLooper.idleMainLooper();
        // The idles before and after let the app's own setup of the agent and the saving of the
        // message both run.
        assertTrue(PushAgent.getInstance(app).deliverCustomMessage(MESSAGE));
        ShadowLooper.idleMainLooper();

        // Online, the function screen picks its native ad from the delivered list.
        FunctionActivity online = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        settle();
        // With one native ad at percent 100, that entry is chosen and its type, appid and adid end
        // up in currentAdConfig.
        assertEquals(1, online.currentAdConfig.type);
        assertEquals("na", online.currentAdConfig.appId);
        assertEquals("native-1", online.currentAdConfig.adId);
        // The main and backup configs come from the empty-file and empty-folder videos, the daily
        // one from the list video.
        assertEquals("file-1", online.getMainAdConfig().adId);
        assertEquals("folder-1", online.getBackupAdConfig().adId);
        assertEquals("list-1", online.getDailyAdConfig().adId);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash takes its ad from the splashad list of the same message.
        assertEquals("splash-1", splash.adConfig.adId);

        // Offline, the function list follows the delivered card sort, after the reward video row.
        goOffline();
        FunctionActivity offline = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        settle();
        FunctionAdapter adapter = FunctionActivity.readFunctionFragment(offline).mFunctionAdapter;
        // Row 0 is the reward video row, then 7 and 8 by the card sort, then type 0; a count of
        // DEFAULT_ORDER.length + 1 means the sort reorders the default types without adding or
        // dropping any, and the reward row is the extra one.
        assertEquals(-1, adapter.typeAt(0));
        assertEquals(7, adapter.typeAt(1));
        assertEquals(8, adapter.typeAt(2));
        assertEquals(0, adapter.typeAt(3));
        assertEquals(FunctionAdapter.DEFAULT_ORDER.length + 1, adapter.getItemCount());
    }

    /** The idle check reads System.currentTimeMillis, which follows the host's clock when instrumented. */
    @Test
    @Config(instrumentedPackages = "app.clean.ui")
    public void returningAfterTheIdleTimeoutShowsTheSplash() throws Exception {
        goOffline();
        ActivityController<FunctionActivity> controller = Robolectric.buildActivity(FunctionActivity.class).setup();
        settle();
        // Drains what the launch started, so later reads see only intents started on resume.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start opened
        }

        controller.pause().stop();
        // Four minutes away starts nothing and six minutes starts the splash, so the timeout is
        // more than 4 and at most 6 minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4));
        controller.restart().resume();
        assertNull(shadowOf(app).getNextStartedActivity());

        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        controller.restart().resume();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        settle();

        // The splash goes on to the function screen, whose manifest entry brings the running one
        // back: Android hands it the intent, as done here.
        controller.pause();
        // The splash is built while the function activity is paused and it is stopped only
        // afterwards, the order Android uses when one activity starts over another.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, next).setup();
        controller.stop();
        // Six seconds of looper time let the splash's delay run out, so it starts
        // FunctionActivity.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent function = shadowOf(app).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), function.getComponent().getClassName());
        // The manifest declares singleTask, so Android would hand the intent to the running
        // instance; newIntent plays that part instead of building a new activity.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                app.getPackageManager().getActivityInfo(function.getComponent(), 0).launchMode);
        controller.newIntent(function).restart().resume();
        splash.pause().stop().destroy();
        // Coming back through the splash does not count as another long absence, so no further
        // activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second long absence starts exactly one splash.
        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
        controller.restart().resume();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The second read being null shows that the resume after 30 minutes started the splash
        // only once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
