/*
 * Sets up process-wide services once at startup: a ForegroundMonitor that receives every
 * activity's lifecycle callbacks, the CleanDatabase, the ad SDK, and the push agent with its
 * message handler and register callback. Other code reaches the database through getAppComponent
 * and adds or drops foreground listeners by key, which are handed straight to the monitor.
 */
package com.galbenex;

import android.app.Application;

import app.ads.AdSdkHelper;
import app.cache.db.CleanDatabase;
import app.clean.ui.PushMessageHandler;
import app.clean.ui.PushRegisterCallback;
import app.util.ForegroundListener;
import app.util.ForegroundMonitor;

import com.umeng.message.PushAgent;

/**
 * The application: watches foreground and background through ForegroundMonitor, holds the path
 * database, starts the ad SDK and registers for push messages.
 */
public class GalbeNexApplication extends Application {
    public ForegroundMonitor foregroundMonitor;
    public CleanDatabase appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        foregroundMonitor = new ForegroundMonitor();
        registerActivityLifecycleCallbacks(foregroundMonitor);

        appComponent = new CleanDatabase(this);

        AdSdkHelper.init(this);

        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new PushMessageHandler(this));
        pushAgent.register(new PushRegisterCallback(this));
    }

    /**
     * The path database, whose getDaoSession() the clean-path queries use.
     */
    public CleanDatabase getAppComponent() {
        return appComponent;
    }

    /**
     * Works only after onCreate has set foregroundMonitor; the same key later removes the listener
     * through unregisterListener.
     */
    public void registerListener(Object listenerKey, ForegroundListener listener) {
        foregroundMonitor.register(listenerKey, listener);
    }

    public void unregisterListener(Object listenerKey) {
        foregroundMonitor.unregister(listenerKey);
    }
}
