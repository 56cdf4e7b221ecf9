/*
 * Sends the user back to SplashActivity when FunctionActivity returns to the foreground after
 * staying in the background longer than the stored splash timeout. The time is taken at
 * construction and on each background event. For example, with a timeout of 30000 ms, returning
 * 45000 ms after going to the background opens the splash screen, while returning after 20000 ms
 * does not.
 */
package app.clean.ui;

import android.content.Intent;

import app.util.AppPrefs;
import app.util.ForegroundListener;

import com.galbenex.FunctionActivity;
import com.galbenex.SplashActivity;

// ForegroundListener that tracks idle time and redirects to SplashActivity on return
public class IdleSplashRedirect implements ForegroundListener {
    public final FunctionActivity activity;
    public long lastActiveTime;
    public long timeoutMillis;

    public IdleSplashRedirect(FunctionActivity activity) {
        this.activity = activity;
        lastActiveTime = System.currentTimeMillis();
        // The timeout is read once here, so a later change to the preference only applies to new
        // instances.
        this.timeoutMillis = AppPrefs.getSplashTimeout(activity);
    }

    @Override
    public void onBackground() {
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public void onForeground() {
        // The visibility check keeps the splash screen from opening when the activity itself is
        // not the visible screen.
        if (System.currentTimeMillis() - lastActiveTime > timeoutMillis && FunctionActivity.getVisible(activity)) {
            activity.startActivity(new Intent(activity, SplashActivity.class));
        }
    }
}
