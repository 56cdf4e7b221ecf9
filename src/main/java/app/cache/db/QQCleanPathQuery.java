/*
 * Looks up QQ cleaning paths of a given type through the session's QQ DAO getter.
 */
package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.QQCleanPathDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class QQCleanPathQuery {

    /**
     * 获得QQ清理的目录路径
     * @param type 清理的类型
     * @return 目录路径对象
     */
    public static List<QQCleanPath> queryByType(GalbeNexApplication galbeNexApplication, int type) {
        QQCleanPathDao qqCleanPathDao = galbeNexApplication.getAppComponent().getDaoSession().getQqDao();
        QueryBuilder<QQCleanPath> queryBuilder = qqCleanPathDao.queryBuilder();
        // Equality filter on the type column; list() returns an empty list when no row matches,
        // and a null session has already failed on the getter chain above.
        queryBuilder.where(QQCleanPathDao.Properties.Type.eq(type));
        return queryBuilder.list();
    }
}
