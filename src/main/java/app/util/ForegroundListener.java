package app.util;

/**
 * 应用前后台切换监听器（接口定义）
 */
public interface ForegroundListener {

    /**
     * 应用进入前台。
     */
    void onForeground();

    /**
     * 应用进入后台。
     */
    void onBackground();
}
