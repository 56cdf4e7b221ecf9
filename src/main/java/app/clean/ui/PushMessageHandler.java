/*
 * Hands each custom push message to a MessageClickTask posted on the application's main looper, so
 * all parsing and preference writes run on the main thread.
 */
package app.clean.ui;

import android.content.Context;
import android.os.Handler;

import com.galbenex.GalbeNexApplication;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

// UmengMessageHandler: dispatches custom message handling to the main thread
public class PushMessageHandler extends UmengMessageHandler {
    public final GalbeNexApplication application;

    public PushMessageHandler(GalbeNexApplication application) {
        this.application = application;
    }

    @Override
    public void dealWithCustomMessage(Context context, UMessage message) {
        // A new Handler is created for each message, and all of them post to the same main looper.
        Handler handler = new Handler(application.getMainLooper());
        handler.post(new MessageClickTask(this, message));
    }
}
