/*
 * Forwards each message to a listener held only through a WeakReference, so a queued message does
 * not keep the listener alive. Once the listener is collected, messages are dropped.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler extends Handler{
    public final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }

    public WeakMessageHandler(MessageListener listener) {
        super();
        listenerRef = new WeakReference<MessageListener>(listener);
    }


    @Override
    public void handleMessage(final Message message) {
        MessageListener listener = listenerRef.get();
        // 监听者已被回收或消息为空时不处理
        if (listener != null && message != null) {
            listener.onMessage(message);
        }
    }
}
