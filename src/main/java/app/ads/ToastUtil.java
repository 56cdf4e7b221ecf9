package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 通用Toast,修复重复显示问题.
 */
public final class ToastUtil {
    /**
     * Toast.
     */
    public static Toast sharedToast;

    /**
     * 显示Toast.
     *
     * @param context activity context
     * @param msg     message
     * @param duration 显示类型
     */
    public static void show(Context context, final String msg, int duration) {
        Toast toast = getToast(context);
        if (toast != null) {
            // duration goes straight into setDuration, so pass Toast.LENGTH_SHORT or
            // Toast.LENGTH_LONG.
            toast.setDuration(duration);
            // String.valueOf shows a null msg as the text "null".
            toast.setText(String.valueOf(msg));
            toast.show();
        } else {
            Log.i("TToast", "toast msg: " + msg);
        }
    }

    /**
     * 获取Toast实例.
     *
     * @param context Activity context
     * @return Toast Instance
     */
    @SuppressLint("ShowToast")
    public static Toast getToast(Context context) {
        // Without a context no toast can be built, so this returns whatever was built earlier,
        // possibly null; show then only logs the message.
        if (context == null) {
            return sharedToast;
        }

        if (sharedToast == null) {
            synchronized (ToastUtil.class) {
                if (sharedToast == null) {
                    // Built from the application context so the shared toast holds no activity.
                    // Reusing one instance replaces the shown text instead of queueing repeats.
                    sharedToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                }
            }
        }
        return sharedToast;
    }
}
