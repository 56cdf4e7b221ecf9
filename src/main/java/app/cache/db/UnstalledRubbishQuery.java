/*
 * Reads leftover-app paths, either every row or only the rows for one package name.
 */
package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.UnstalledRubbishPathDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class UnstalledRubbishQuery {
    /**
     * 获得残留应用
     */
    public static List<UnstalledRubbishPath> queryAll(GalbeNexApplication application) {
        // loadAll returns every row in the table with no filter; a null session from getDaoSession
        // throws NullPointerException.
        return application.getAppComponent().getDaoSession().getUnstalledRubbishDao().loadAll();
    }

    /**
     * 获得残留应用的清理路径
     */
    public static List<UnstalledRubbishPath> queryByPackage(GalbeNexApplication application, String packageName) {
        QueryBuilder<UnstalledRubbishPath> queryBuilder = application.getAppComponent().getDaoSession().queryBuilder(UnstalledRubbishPath.class);
        // Matches the packageName column, so every row for that package comes back whatever its
        // label or name.
        queryBuilder.where(UnstalledRubbishPathDao.Properties.PackageName.eq(packageName));
        return queryBuilder.list();
    }
}
