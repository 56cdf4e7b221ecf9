/*
 * Writes info-level messages to the Android log only while enabled is true and the message is
 * non-null, and returns -1 otherwise.
 */
package app.async.util;

import android.util.Log;

public final class Logger {
    public static boolean enabled = true;

    public static int info(String tag, String message)
    {
        if (enabled && message != null)
        {
            return Log.i(tag, message);
        }
        return -1;
    }
}
