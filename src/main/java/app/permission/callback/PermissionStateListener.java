package app.permission.callback;

import androidx.annotation.NonNull;

import app.permission.model.PermissionState;

/**
 * 权限授权状态监听器
 */

public interface PermissionStateListener {
    /**
     * 开始
     */
    void onStarted(@NonNull PermissionState state);

    /**
     * 结束
     */
    void onFinished(@NonNull PermissionState state);
}
