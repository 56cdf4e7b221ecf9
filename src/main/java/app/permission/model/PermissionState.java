package app.permission.model;

/**
 * 权限授权状态
 */
public class PermissionState {
}
