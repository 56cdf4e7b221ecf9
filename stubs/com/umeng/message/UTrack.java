// Stand-in for the Umeng push library's statistics tracker (com.umeng.message.UTrack): logs what the service would report.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    public static UTrack instance;

    public final Context context;

    public UTrack(Context context) {
        this.context = context;
    }

    public static synchronized UTrack getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new UTrack(appContext);
        }
        return instance;
    }

    /**
     * The real service reports the click to the push server; there is no server here, so it is
     * logged.
     */
    public void trackMsgClick(UMessage message) {
        Log.d("UTrack", "trackMsgClick custom = " + message.custom);
    }
}
