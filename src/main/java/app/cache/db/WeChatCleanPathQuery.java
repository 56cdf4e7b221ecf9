/*
 * Looks up WeChat cleaning paths of a given type through the session's WeChat DAO getter.
 */
package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.WeChatCleanPathDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class WeChatCleanPathQuery {

    /**
     * 获得微信清理的目录路径
     *
     * @param type 清理的类型
     */
    public static List<WeChatCleanPath> queryByType(GalbeNexApplication galbeNexApplication, int type) {
        WeChatCleanPathDao weChatCleanPathDao = galbeNexApplication.getAppComponent().getDaoSession().getWeChatDao();
        QueryBuilder<WeChatCleanPath> queryBuilder = weChatCleanPathDao.queryBuilder();
        // Returns only rows whose type equals the argument, or an empty list when none match; a
        // null session fails earlier with NullPointerException.
        queryBuilder.where(WeChatCleanPathDao.Properties.Type.eq(type));
        return queryBuilder.list();
    }


}
