/*
 * greenDAO schema master for the cleaning-path database at schema version 2, covering six path
 * tables. Static helpers create or drop every table. The constructor registers each DAO class so
 * that its config lands in daoConfigMap, and newSession hands that map to a CleanDaoSession. The
 * open helpers call createAllTables when the database has no schema. UpgradeOpenHelper drops and
 * recreates every table when the stored version is older than SCHEMA_VERSION.
 */
package app.cache.db;

import android.content.Context;
import android.util.Log;

import com.galbenex.greendao.AppCleanPathDao;
import com.galbenex.greendao.QQCleanPathDao;
import com.galbenex.greendao.ShortVideoCleanPathDao;
import com.galbenex.greendao.UnstalledRubbishPathDao;
import com.galbenex.greendao.UselessApkPathDao;
import com.galbenex.greendao.WeChatCleanPathDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class CleanDaoMaster extends AbstractDaoMaster {
    /**
     * Given to both DatabaseOpenHelper and AbstractDaoMaster; raising it makes databases stored at
     * an older version go through onUpgrade, which here discards every row.
     */
    public static final int SCHEMA_VERSION = 2;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; onCreate passes false, so it
        // expects a database with none of these tables yet.
        QQCleanPathDao.createTable(db, ifNotExists);
        WeChatCleanPathDao.createTable(db, ifNotExists);
        ShortVideoCleanPathDao.createTable(db, ifNotExists);
        UselessApkPathDao.createTable(db, ifNotExists);
        UnstalledRubbishPathDao.createTable(db, ifNotExists);
        AppCleanPathDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        QQCleanPathDao.dropTable(db, ifExists);
        WeChatCleanPathDao.dropTable(db, ifExists);
        ShortVideoCleanPathDao.dropTable(db, ifExists);
        UselessApkPathDao.dropTable(db, ifExists);
        UnstalledRubbishPathDao.dropTable(db, ifExists);
        AppCleanPathDao.dropTable(db, ifExists);
    }

    public static abstract class CreateOpenHelper extends DatabaseOpenHelper {
        public CreateOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class UpgradeOpenHelper extends CreateOpenHelper {

        public UpgradeOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables that the old schema lacked, and onCreate then
            // rebuilds all six empty, so every stored path row is lost on upgrade.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public CleanDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each call adds a DaoConfig to daoConfigMap under the DAO class, and CleanDaoSession
        // looks up all six keys, so removing one here breaks session creation.
        registerDaoClass(QQCleanPathDao.class);
        registerDaoClass(WeChatCleanPathDao.class);
        registerDaoClass(ShortVideoCleanPathDao.class);
        registerDaoClass(UselessApkPathDao.class);
        registerDaoClass(UnstalledRubbishPathDao.class);
        registerDaoClass(AppCleanPathDao.class);
    }

    public CleanDaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice within one
        // session returns the same object.
        return new CleanDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public CleanDaoSession newSession(IdentityScopeType type) {
        return new CleanDaoSession(db, type, daoConfigMap);
    }
}
