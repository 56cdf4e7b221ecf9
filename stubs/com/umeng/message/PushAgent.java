// Stand-in for the Umeng push library's agent (com.umeng.message.PushAgent): local registration and a host hook that delivers custom messages.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * One agent per application. There is no push server here: registration succeeds with a device
 * token made on this device, and the host (a test or the start program) delivers custom messages
 * with deliverCustomMessage, as the push service would.
 */
public class PushAgent {
    public static PushAgent instance;

    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public UmengMessageHandler messageHandler;
    public String deviceToken;

    public PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new PushAgent(appContext);
        }
        return instance;
    }

    /**
     * The real agent reports the app start to the push server; it is logged here.
     */
    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }

    /**
     * Registers this device. The callback gets the device token on the main thread, after the
     * caller has returned, as the service's answer would arrive.
     */
    public void register(final IUmengRegisterCallback callback) {
        // Registration in this stub always succeeds, posting onSuccess with a random 32-hex-digit
        // token that lasts only as long as this agent object; Umeng's registration gets its token
        // from the push server and can report onFailure instead.
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        final String token = deviceToken;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * Host hook: delivers a custom message to the registered handler on the main thread (at once
     * when called there, else posted to it). Returns false when no handler is registered.
     */
    public boolean deliverCustomMessage(String custom) {
        final UmengMessageHandler handler = messageHandler;
        if (handler == null) {
            return false;
        }
        final UMessage message = new UMessage();
        message.custom = custom;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            handler.dealWithCustomMessage(context, message);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handler.dealWithCustomMessage(context, message);
                }
            });
        }
        return true;
    }
}
