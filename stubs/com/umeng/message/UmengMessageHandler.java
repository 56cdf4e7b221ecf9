// Stand-in for the Umeng push library's message handler (com.umeng.message.UmengMessageHandler).
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives the messages that PushAgent delivers. A custom message is ignored unless a subclass
 * handles it.
 */
public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
