package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.QQCleanPathDao;

import java.util.List;

public class QQCleanPathQuery {

    /**
     * 获得QQ清理的目录路径
     * @param type 清理的类型
     * @return 目录路径对象
     */
    public static List<QQCleanPath> queryByType(GalbeNexApplication galbeNexApplication, int type) {
        // Throws NullPointerException if getDaoSession() returns null. The condition uses the Type
        // property with the given value.
        QQCleanPathDao qqCleanPathDao = galbeNexApplication.getAppComponent().getDaoSession().getQqDao();
        d.a.a.d.g<QQCleanPath> queryBuilder = qqCleanPathDao.f();
        queryBuilder.a(QQCleanPathDao.Properties.Type.a(type));
        List<QQCleanPath> qqCleanPaths = queryBuilder.c();
        return qqCleanPaths;
    }
}
