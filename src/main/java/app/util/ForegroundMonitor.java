/*
 * Tracks whether any activity of the app is started and tells registered listeners when the app
 * moves to background or back to foreground. Started and stopped callbacks keep activeCount. A
 * stop that brings it to zero sets inBackground and notifies listeners; the next resume clears the
 * flag and notifies them again. Stops caused by configuration changes go to configChangeCount
 * instead, so a recreated activity does not count as leaving the app.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用前后台切换监听器（具体实例）
 * 实现了ActivityLifecycleCallbacks接口，使用activity计数器的方式监听前后台的切换。
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds one listener per key, so registering again under a key replaces the earlier listener.
     * HashMap iteration decides the order of notification.
     */
    public final Map<Object, ForegroundListener> listeners = new HashMap<Object, ForegroundListener>();
    public int activeCount;
    public int configChangeCount;
    /**
     * Set only when a real stop brings the count to zero, so resuming notifies foreground once per
     * return.
     */
    public boolean inBackground;

    public ForegroundMonitor() {
        this.activeCount = 0;
        this.configChangeCount = 0;
        this.inBackground = false;
    }

    /**
     * 添加前后台监听器。
     *
     * @param listenerKey 监听器key，可以用来索引，一个key只对应一个监听器
     * @param listener 前后台监听器回调接口
     */
    public void register(Object listenerKey, ForegroundListener listener) {
        listeners.put(listenerKey, listener);
    }

    /**
     * 删除前后台监听器。
     *
     * @param listenerKey 监听器key，可以用来索引，一个key只对应一个监听器
     */
    public void unregister(Object listenerKey) {
        listeners.remove(listenerKey);
    }

    // 通知前后台监听器。
    public final void notifyListeners(boolean toFront) {
        if (listeners.isEmpty()) {
            return;
        }
        for (ForegroundListener listener : listeners.values()) {
            if (listener == null) {
                return;
            }
            if (toFront) {
                listener.onForeground();
            } else {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // A negative value counts configuration-change stops still waiting for their restart, and
        // that restart repays one of them instead of adding an active activity. Example on
        // rotation: the stop takes configChangeCount to -1, and the new instance's start brings it
        // back to 0, with activeCount unchanged.
        if (configChangeCount < 0) {
            configChangeCount++;
        } else {
            activeCount++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // 从后台到前台，通知应用转入前台。
        if (inBackground) {
            inBackground = false;
            notifyListeners(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 屏幕旋转等配置变更时Activity会被销毁重建，此时只记录配置变更计数，不视为进入后台。
        if (activity.isChangingConfigurations()) {
            configChangeCount--;
        } else {
            activeCount--;
            // 当前台活跃的Activity为0时，判定应用进入后台，通知应用转入后台。
            if (activeCount <= 0) {
                inBackground = true;
                notifyListeners(false);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
