/*
 * Follows the launch intent through at most two screens. Folders under Android/data other than the
 * app's own become installed apps, the service is made bindable and permissions are granted before
 * the launcher activity is built. For each screen the main looper and background threads run for
 * about a second, then show prints the visible texts gathered by collectTexts and renders the
 * decor view to a PNG. Only the first screen must go on to another activity.
 */
package com.galbenex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does: the application from the manifest, then the launcher activity,
 * on a device whose external storage is the folder -Dsdcard=DIR (else an empty temporary folder).
 * Lets the splash go on, prints the texts of each screen and writes its screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        String sdcard = System.getProperty("sdcard");
        File root = Device.mount(sdcard != null ? new File(sdcard) : Files.createTempDirectory("sdcard").toFile());
        Application app = RuntimeEnvironment.getApplication();
        // listFiles returns null when Android/data is missing, which the loop condition guards;
        // each folder name serves as both package name and label.
        File[] apps = new File(root, "Android/data").listFiles();
        for (int i = 0; apps != null && i < apps.length; i++) {
            if (!apps[i].getName().equals(app.getPackageName())) {
                Device.install(apps[i].getName(), apps[i].getName());
            }
        }
        Device.bindableService();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Two rounds: the launcher activity, then the activity it starts.
        for (int screen = 0; intent != null && screen < 2; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50); // what runs in the background (a scan) goes on meanwhile
                // Each round also moves the looper clock on by 50 ms, so after 20 rounds about one
                // second of delayed messages has run.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            show(activity);
            intent = null;
            // Up to 100 rounds of 100 ms, ten seconds of looper time, wait for the screen to start
            // the next activity.
            for (int i = 0; i < 100 && intent == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                intent = shadowOf(app).getNextStartedActivity();
            }
            // For the second screen the message and the checked value are both the empty string,
            // so only the first screen is required to start another one.
            assertNotNull(screen == 0 ? "the splash went on to no screen" : "", screen == 0 ? intent : "");
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " ==" + texts);
        // Drawing into a real bitmap relies on the NATIVE graphics mode set on the class; the
        // decor view was laid out by setup, so its size is the window's.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder must already exist under the working directory, or FileOutputStream
        // throws.
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each text goes on its own indented line after the screen
        // header.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
