package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.WeChatCleanPathDao;

import java.util.List;

public class WeChatCleanPathQuery {

    /**
     * 获得微信清理的目录路径
     *
     * @param type 清理的类型
     */
    public static List<WeChatCleanPath> queryByType(GalbeNexApplication galbeNexApplication, int type) {
        // Throws NullPointerException if getDaoSession() returns null. The condition uses the Type
        // property with the given value.
        WeChatCleanPathDao queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().getWeChatDao();
        d.a.a.d.g<WeChatCleanPath> queryBuilder1 = queryBuilder.f();
        queryBuilder1.a(WeChatCleanPathDao.Properties.Type.a(type));
        List<WeChatCleanPath> weChatCleanPaths = queryBuilder1.c();
        return weChatCleanPaths;
    }


}
