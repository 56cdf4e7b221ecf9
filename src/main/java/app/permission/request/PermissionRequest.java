package app.permission.request;

/**
 * 权限请求
 */
public class PermissionRequest {
}
