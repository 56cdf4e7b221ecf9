package app.permission.callback;

/**
 * 事件上报参数
 */
public class EventParams {
}
