/*
 * Prepares the device state that the tests share, all of it held in Robolectric shadows. mount
 * points the shadow environment at a host folder as mounted external storage, and
 * DeviceEnvironment puts the app cache folder under that root. bindableService makes binding to
 * StorageCleanService return a real service's binder, while install and file add other apps and
 * files. Tests call mount and bindableService before building an activity, so the screens see the
 * new root and the service.
 */
package com.galbenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part of a device under Robolectric: an external storage root laid out as a phone
 * lays it out, and the other apps that are installed beside this one.
 */
public final class Device {

    /** The app's external cache dir lies in {@code <root>/Android/data/<package>/cache}. */
    @Implements(Environment.class)
    public static class DeviceEnvironment extends ShadowEnvironment {
        /**
         * The cache folder is derived from the current storage root on each call and created, so
         * the app can write to it at once. For root /tmp/sdcard and package com.galbenex it is
         * /tmp/sdcard/Android/data/com.galbenex/cache.
         */
        @Implementation
        protected static File[] buildExternalStorageAppCacheDirs(String packageName) {
            File dir = new File(getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
            dir.mkdirs();
            return new File[]{dir};
        }
    }

    /** Mounts {@code root} as the external storage, on a device that has the app's own icon. */
    public static File mount(File root) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers an icon for the app's own package, so icon lookups for it find one.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));
        // The root is created before it becomes the storage directory, and the state is set to
        // mounted so storage checks treat it as usable.
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    /** Starts the app's bound service when it is bound, as Android does. */
    public static StorageCleanService bindableService() {
        // create runs onCreate; the binder from onBind is then registered for the component, so
        // bindService calls for StorageCleanService connect to this one instance, which is
        // returned to the caller.
        StorageCleanService service = Robolectric.buildService(StorageCleanService.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = service.onBind(new Intent(app, StorageCleanService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, StorageCleanService.class), binder);
        return service;
    }

    /** Installs another app. */
    public static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label goes into both name and nonLocalizedLabel, so the package manager reports it
        // as the app's label; sourceDir follows the usual installed APK layout.
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).installPackage(info);
        // Other apps get a green icon, unlike the blue one that mount gives the app itself.
        shadowOf(packageManager).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
    }

    /** Writes a file of {@code size} bytes at {@code path} below the storage root. */
    public static File file(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        // Parent folders are created first, so a path such as Download/report.pdf works on an
        // empty root; a size of 0 gives an empty file, and an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
