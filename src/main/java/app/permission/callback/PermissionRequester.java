package app.permission.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.request.DoneCallback;
import app.permission.request.PermissionRequest;
import app.permission.request.RequestListener;

/**
 * 权限请求接口
 */

public interface PermissionRequester {
    /**
     * 开始执行权限请求;
     */
    void requestPermissions(@Nullable Context context, @NonNull PermissionRequest permissionRequest, @Nullable RequestListener requestCallback, @Nullable DoneCallback doneCallback);

    /**
     * 开始执行权限请求(带提示)
     */
    void requestPermissionsWithTip(@Nullable Context context, @NonNull PermissionRequest permissionRequest, @Nullable RequestListener requestCallback, @Nullable DoneCallback doneCallback, String tip);
}
