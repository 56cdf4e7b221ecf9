/*
 * Fetches the short-video cleaning paths stored under one app name.
 */
package app.cache.db;

import com.galbenex.GalbeNexApplication;
import com.galbenex.greendao.ShortVideoCleanPathDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ShortVideoCleanPathQuery {

    /**
     * 获得清理的目录路径
     * @param name 短视频软件名称
     */
    public static List<ShortVideoCleanPath> queryByName(GalbeNexApplication galbeNexApplication, String name) {
        // The DAO is reached through the session's entity-class registration rather than a getter;
        // a null session throws NullPointerException here.
        QueryBuilder<ShortVideoCleanPath> queryBuilder = galbeNexApplication.getAppComponent().getDaoSession().queryBuilder(ShortVideoCleanPath.class);
        // Plain equality, so name must match the stored value exactly; no match gives an empty
        // list.
        queryBuilder.where(ShortVideoCleanPathDao.Properties.Name.eq(name));
        return queryBuilder.list();
    }
}
