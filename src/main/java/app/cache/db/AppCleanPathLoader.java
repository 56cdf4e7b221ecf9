package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.AppCleanPathDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AppCleanPathLoader {
    /**
     * The package name is matched against the Name property, the column that holds it. A null
     * session from getDaoSession() makes this throw NullPointerException.
     */
    public static List<AppCleanPath> loadByPackage(GalbeNexApplication galbeNexApplication, String name) {
        QueryBuilder<AppCleanPath> queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().queryBuilder(AppCleanPath.class);
        queryBuilder.where(AppCleanPathDao.Properties.Name.eq(name));
        return queryBuilder.list();
    }
}
