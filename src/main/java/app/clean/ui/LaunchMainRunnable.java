/*
 * Runnable that leaves the splash screen: it starts FunctionActivity and then finishes the splash
 * activity, so Back does not return to it.
 */
package app.clean.ui;

import android.content.Intent;

import com.galbenex.FunctionActivity;
import com.galbenex.SplashActivity;

public class LaunchMainRunnable implements Runnable {
    public final SplashActivity activity;

    public LaunchMainRunnable(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, FunctionActivity.class));
        activity.finish();
    }

}
