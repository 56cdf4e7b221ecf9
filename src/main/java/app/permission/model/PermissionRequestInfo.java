package app.permission.model;

/**
 * 权限弹窗信息
 */
public class PermissionRequestInfo {
}
