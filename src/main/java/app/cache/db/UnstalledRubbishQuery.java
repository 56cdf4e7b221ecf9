package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.UnstalledRubbishPathDao;

import java.util.List;

public class UnstalledRubbishQuery {
    /**
     * 获得残留应用
     */
    public static List<UnstalledRubbishPath> queryAll(GalbeNexApplication application) {
        // Throws NullPointerException if getDaoSession() returns null.
        return application.getAppComponent().getDaoSession().getUnstalledRubbishDao().e();
    }

    /**
     * 获得残留应用的清理路径
     */
    public static List<UnstalledRubbishPath> queryByPackage(GalbeNexApplication application, String packageName) {
        // The condition is built from the PackageName property and the given package name.
        d.a.a.d.g queryBuilder = application.getAppComponent().getDaoSession().b(UnstalledRubbishPath.class);
        queryBuilder.a(UnstalledRubbishPathDao.Properties.PackageName.a(packageName));
        List<UnstalledRubbishPath> unstalledRubbishPaths = queryBuilder.c();
        return unstalledRubbishPaths;
    }
}
