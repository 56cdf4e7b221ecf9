package app.permission.callback;

import java.util.Map;

/**
 * 事件上报
 */
public interface EventReporter {
    /**
     * 事件上报接口
     */
    void report(String category, String action, Map<String, Object> params, EventParams after);
}
