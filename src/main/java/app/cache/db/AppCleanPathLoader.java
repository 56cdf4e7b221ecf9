package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.AppCleanPathDao;

import java.util.List;

public class AppCleanPathLoader {
    /**
     * The name argument is matched against the Path property, not a name column. A null session
     * from getDaoSession() makes this throw NullPointerException.
     */
    public static List<AppCleanPath> loadByName(GalbeNexApplication galbeNexApplication, String name) {
        d.a.a.d.g queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().b(AppCleanPath.class);
        queryBuilder.a(AppCleanPathDao.Properties.Path.a(name));
        List<AppCleanPath> appCleanPaths = queryBuilder.c();
        return appCleanPaths;
    }
}
