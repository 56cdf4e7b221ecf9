/*
 * Per-session holder for the six path DAOs, built on the configs the master collected. The
 * constructor clones each DaoConfig from the map before setting its identity scope, so the entity
 * cache belongs to this session and not to the master's shared config. It then builds each DAO on
 * its clone and registers it under its entity class. That registration lets callers reach a DAO
 * through queryBuilder(Entity.class) as well as through the fields and getters.
 */
package app.cache.db;

import com.galbenex.greendao.AppCleanPathDao;
import com.galbenex.greendao.QQCleanPathDao;
import com.galbenex.greendao.ShortVideoCleanPathDao;
import com.galbenex.greendao.UnstalledRubbishPathDao;
import com.galbenex.greendao.UselessApkPathDao;
import com.galbenex.greendao.WeChatCleanPathDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class CleanDaoSession extends AbstractDaoSession {

    public final DaoConfig qqConfig;
    public final DaoConfig wechatConfig;
    public final DaoConfig shortVideoConfig;
    public final DaoConfig uselessApkConfig;
    public final DaoConfig unstalledRubbishConfig;
    public final DaoConfig appCleanConfig;

    public final QQCleanPathDao qqDao;
    public final WeChatCleanPathDao wechatDao;
    public final ShortVideoCleanPathDao shortVideoDao;
    public final UselessApkPathDao uselessApkDao;
    public final UnstalledRubbishPathDao unstalledRubbishDao;
    public final AppCleanPathDao appCleanDao;

    public CleanDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // If a DAO class is missing from daoConfigMap, get returns null and clone throws
        // NullPointerException, so the master must have registered all six.
        qqConfig = daoConfigMap.get(QQCleanPathDao.class).clone();
        qqConfig.initIdentityScope(type);

        wechatConfig = daoConfigMap.get(WeChatCleanPathDao.class).clone();
        wechatConfig.initIdentityScope(type);

        shortVideoConfig = daoConfigMap.get(ShortVideoCleanPathDao.class).clone();
        shortVideoConfig.initIdentityScope(type);

        uselessApkConfig = daoConfigMap.get(UselessApkPathDao.class).clone();
        uselessApkConfig.initIdentityScope(type);

        unstalledRubbishConfig = daoConfigMap.get(UnstalledRubbishPathDao.class).clone();
        unstalledRubbishConfig.initIdentityScope(type);

        appCleanConfig = daoConfigMap.get(AppCleanPathDao.class).clone();
        appCleanConfig.initIdentityScope(type);

        qqDao = new QQCleanPathDao(qqConfig, this);
        wechatDao = new WeChatCleanPathDao(wechatConfig, this);
        shortVideoDao = new ShortVideoCleanPathDao(shortVideoConfig, this);
        uselessApkDao = new UselessApkPathDao(uselessApkConfig, this);
        unstalledRubbishDao = new UnstalledRubbishPathDao(unstalledRubbishConfig, this);
        appCleanDao = new AppCleanPathDao(appCleanConfig, this);

        // The keys here are entity classes rather than DAO classes;
        // queryBuilder(ShortVideoCleanPath.class) and the other entity-class lookups resolve
        // through these entries.
        registerDao(QQCleanPath.class, qqDao);
        registerDao(WeChatCleanPath.class, wechatDao);
        registerDao(ShortVideoCleanPath.class, shortVideoDao);
        registerDao(UselessApkPath.class, uselessApkDao);
        registerDao(UnstalledRubbishPath.class, unstalledRubbishDao);
        registerDao(AppCleanPath.class, appCleanDao);
    }

    /**
     * Only the QQ, WeChat and unstalled-rubbish DAOs have getters; the other three are reached
     * through their public fields or through queryBuilder by entity class.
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
