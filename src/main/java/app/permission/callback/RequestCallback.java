package app.permission.callback;

/**
 * 权限回调
 */
public interface RequestCallback {
}
