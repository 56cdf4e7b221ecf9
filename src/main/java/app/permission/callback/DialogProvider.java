package app.permission.callback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.model.PermissionRequestInfo;

/**
 * 权限弹窗接口
 */
public interface DialogProvider {
    /**
     * 创建权限弹窗
     * @param permissionRequestInfo
     * @return
     */
    Dialog createDialog(@NonNull PermissionRequestInfo permissionRequestInfo);

    /**
     * 弹窗提示气泡
     * @param msg 消息
     * @param icon 图标
     * @param duration 显示时间
     */
    void showTip(@Nullable Context context, String msg, Drawable icon, int duration);
}
