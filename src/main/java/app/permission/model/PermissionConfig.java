package app.permission.model;

/**
 * 权限通用配置
 */
public class PermissionConfig {
}
