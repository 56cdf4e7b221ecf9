package app.permission.request;

/**
 * 权限请求监听
 */
public interface RequestListener {
}
