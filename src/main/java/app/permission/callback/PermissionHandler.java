/*
 * Contract for the platform side of runtime permissions: requesting a set of permissions for an
 * Activity with a callback, checking whether one permission is granted, and receiving the grant
 * results for a request code.
 */
package app.permission.callback;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public interface PermissionHandler {
    /**
     * 权限申请接口
     */
    void requestPermissions(@NonNull  Activity activity, @NonNull String[] permissions, PermissionCallback permissionHandler);

    /**
     * 权限检测接口
     */
    boolean isGranted(@NonNull Context context, @NonNull String permission);

    /**
     * 权限申请结果回调接口，授权完之后回调
     */
    void onRequestResult(@NonNull Activity activity,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
