package app.permission.request;

/**
 * 权限请求完成回调
 */
public interface DoneCallback {
}
