package app.cache.db;

import com.galbenex.greendao.AppCleanPathDao;
import com.galbenex.greendao.QQCleanPathDao;
import com.galbenex.greendao.ShortVideoCleanPathDao;
import com.galbenex.greendao.UnstalledRubbishPathDao;
import com.galbenex.greendao.UselessApkPathDao;
import com.galbenex.greendao.WeChatCleanPathDao;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per path table. Each DAO is built from its own config, with the
 * session's identity scope type applied first.
 */
public class CleanDaoSession extends d.a.a.c_2 {

    public final d.a.a.c.a_2 qqConfig;
    public final d.a.a.c.a_2 wechatConfig;
    public final d.a.a.c.a_2 shortVideoConfig;
    public final d.a.a.c.a_2 uselessApkConfig;
    public final d.a.a.c.a_2 unstalledRubbishConfig;
    public final d.a.a.c.a_2 appCleanConfig;

    public final QQCleanPathDao qqDao;
    public final WeChatCleanPathDao wechatDao;
    public final ShortVideoCleanPathDao shortVideoDao;
    public final UselessApkPathDao uselessApkDao;
    public final UnstalledRubbishPathDao unstalledRubbishDao;
    public final AppCleanPathDao appCleanDao;

    public CleanDaoSession(d.a.a.a.a_2 db, IdentityScopeType type, Map<Class<? extends d.a.a.a_2<?, ?>>, d.a.a.c.a_2> daoConfigMap) {
        super(db);

        // Map.get returns null for a DAO class that is not in daoConfigMap, and clone() then
        // throws NullPointerException. Every class read here must therefore be present in the map.
        qqConfig = daoConfigMap.get(QQCleanPathDao.class).clone();
        qqConfig.a(type);

        wechatConfig = daoConfigMap.get(WeChatCleanPathDao.class).clone();
        wechatConfig.a(type);

        shortVideoConfig = daoConfigMap.get(ShortVideoCleanPathDao.class).clone();
        shortVideoConfig.a(type);

        uselessApkConfig = daoConfigMap.get(UselessApkPathDao.class).clone();
        uselessApkConfig.a(type);

        unstalledRubbishConfig = daoConfigMap.get(UnstalledRubbishPathDao.class).clone();
        unstalledRubbishConfig.a(type);

        appCleanConfig = daoConfigMap.get(AppCleanPathDao.class).clone();
        appCleanConfig.a(type);

        // All six configs are prepared and given the scope type before any DAO is built from them.
        qqDao = new QQCleanPathDao(qqConfig, this);
        wechatDao = new WeChatCleanPathDao(wechatConfig, this);
        shortVideoDao = new ShortVideoCleanPathDao(shortVideoConfig, this);
        uselessApkDao = new UselessApkPathDao(uselessApkConfig, this);
        unstalledRubbishDao = new UnstalledRubbishPathDao(unstalledRubbishConfig, this);
        appCleanDao = new AppCleanPathDao(appCleanConfig, this);

        // Each entity class is paired with the DAO of the same table. The class and DAO in each
        // pair must match.
        a(QQCleanPath.class, qqDao);
        a(WeChatCleanPath.class, wechatDao);
        a(ShortVideoCleanPath.class, shortVideoDao);
        a(UselessApkPath.class, uselessApkDao);
        a(UnstalledRubbishPath.class, unstalledRubbishDao);
        a(AppCleanPath.class, appCleanDao);
    }

    /**
     * Only three getters exist. The other DAOs are reached through their public final fields.
     */
    public QQCleanPathDao getQqDao() {
        return qqDao;
    }

    public WeChatCleanPathDao getWeChatDao() {
        return wechatDao;
    }

    public UnstalledRubbishPathDao getUnstalledRubbishDao() {
        return unstalledRubbishDao;
    }
}
