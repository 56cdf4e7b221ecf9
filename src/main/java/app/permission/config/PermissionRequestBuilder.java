/*
 * Fluent configuration contract for a permission request. Each setter returns the builder so calls
 * can be chained. The setters cover shared config, the result callback, a listener for the start
 * of the authorization flow, the dialog provider, the platform permission handler, the event
 * reporter and a tip text. setTip alone carries no @NonNull.
 */
package app.permission.config;

import androidx.annotation.NonNull;

import app.permission.callback.DialogProvider;
import app.permission.callback.EventReporter;
import app.permission.callback.PermissionHandler;
import app.permission.callback.PermissionStateListener;
import app.permission.callback.RequestCallback;
import app.permission.model.PermissionConfig;

public interface PermissionRequestBuilder {

    /**
     * 设置权限通用配置
     *
     * @param config 通配配置
     */
    PermissionRequestBuilder setConfig(@NonNull PermissionConfig config);

    /**
     * 设置权限回调
     */
    PermissionRequestBuilder setRequestCallback(@NonNull RequestCallback requestCallback);

    /**
     * 设置开始授权流程 通知
     */
    PermissionRequestBuilder setRationaleListener(@NonNull PermissionStateListener rationaleListener);

    /**
     * 设置弹窗提供者
     */
    PermissionRequestBuilder setDialogProvider(@NonNull DialogProvider dialogProvider);

    /**
     * 设置权限处理者
     */
    PermissionRequestBuilder setPermissionHandler(@NonNull PermissionHandler handler);

    /**
     * 设置事件上报者
     */
    PermissionRequestBuilder setEventReporter(@NonNull EventReporter eventReporter);
    /**
     * 设置提示
     */
    PermissionRequestBuilder setTip(String tip);

}
