package app.image.loader;

import android.view.View;

import app.clean.ui.AppRequestManager;

/**
 * 图片加载入口：所有视图共用一个请求管理器。
 */
public final class ImageLoader {

    private static AppRequestManager requestManager;

    public static synchronized AppRequestManager with(View view) {
        if (requestManager == null) {
            requestManager = new AppRequestManager();
        }
        return requestManager;
    }
}
