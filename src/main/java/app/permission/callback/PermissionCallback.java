package app.permission.callback;

/**
 * 权限申请结果回调
 */
public interface PermissionCallback {
}
