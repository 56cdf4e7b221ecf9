package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用市场选择器
 */
public class AppMarketHelper {

    public static final List<String> marketPackages = new ArrayList<String>();

    /**
     * 打开应用市场某个应用的页面。
     *
     * @param context 上下文
     * @param packageName 被打开的应用包名
     * @param marketPackage 应用市场包名
     * @return true表示打开成功，false表示打开失败
     */
    public static boolean openMarket(Context context, String packageName,
                                     String marketPackage) {
        boolean result;
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                intent.setPackage(marketPackage);
            }
            // Needed because startActivity from a Context that is not an Activity requires a new
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public static void openAnyMarket(Context context) {
        List<String> marketPackages = new ArrayList<String>();
        marketPackages.add("com.huawei.appmarket");
        marketPackages.add("com.xiaomi.market");
        marketPackages.add("com.bbk.appstore");
        marketPackages.add("com.tencent.android.qqdownloader");
        marketPackages.add("com.oppo.market");
        marketPackages.add("com.baidu.appsearch");
        marketPackages.add("com.coolapk.market");
        for (String packageName : marketPackages) {
            if (openMarket(context, context.getPackageName(), packageName)) {
                return;
            }
        }
        openMarket(context, context.getPackageName(), "");
    }
}
