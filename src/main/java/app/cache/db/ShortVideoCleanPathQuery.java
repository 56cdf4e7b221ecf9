package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.ShortVideoCleanPathDao;

import java.util.List;

public class ShortVideoCleanPathQuery {

    /**
     * 获得清理的目录路径
     * @param name 短视频软件名称
     */
    public static List<ShortVideoCleanPath> queryByName(GalbeNexApplication galbeNexApplication, String name) {
        // The condition uses the Name property with the given name. A null session from
        // getDaoSession() makes this throw NullPointerException.
        d.a.a.d.g queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().b(ShortVideoCleanPath.class);
        queryBuilder.a(ShortVideoCleanPathDao.Properties.Name.a(name));
        List<ShortVideoCleanPath> shortVideoCleanPaths = queryBuilder.c();
        return shortVideoCleanPaths;
    }
}
