package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.AppCleanPathDao;

import java.util.List;

public class AppCleanPathLoader {
    /**
     * The package name is matched against the Name property, the column that holds it. A null
     * session from getDaoSession() makes this throw NullPointerException.
     */
    public static List<AppCleanPath> loadByPackage(GalbeNexApplication galbeNexApplication, String name) {
        d.a.a.d.g queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().b(AppCleanPath.class);
        queryBuilder.a(AppCleanPathDao.Properties.Name.a(name));
        List<AppCleanPath> appCleanPaths = queryBuilder.c();
        return appCleanPaths;
    }
}
