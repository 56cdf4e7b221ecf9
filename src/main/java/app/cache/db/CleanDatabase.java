/*
 * Opens the encrypted cleaning-path database on construction and keeps the resulting master and
 * session for getDaoSession. The password is assembled from a native string followed by a fixed
 * suffix. A failed open leaves both fields null.
 */
package app.cache.db;

import android.app.Application;

import app.util.StorageUtil;

import com.ketian.android.silkv3.jni.JNI;

import net.sqlcipher.database.SQLiteException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public class CleanDatabase {
    public CleanDaoMaster daoMaster;
    public CleanDaoSession daoSession;

    public CleanDatabase(Application application) {
        openDatabase(application);
    }

    public final void openDatabase(Application application) {
        // The helper gets the wrapper as its context and takes its database name from
        // StorageUtil.getCleanFolderName().
        DatabaseOpenHelper helper = new CleanDaoMaster.UpgradeOpenHelper(new CleanContextWrapper(application), StorageUtil.getCleanFolderName());
        // The password is the string from JNI.convertMp3 followed by getEncryptionKey(). Changing
        // either one changes the key the database is opened with.
        String password = getDatabasePassword(application);
        try {
            // If getEncryptedWritableDb throws SQLiteException, neither field is assigned, so
            // getDaoSession returns null and the query helpers that chain on it throw
            // NullPointerException.
            Database database = helper.getEncryptedWritableDb(password);
            daoMaster = new CleanDaoMaster(database);
            daoSession = daoMaster.newSession();
        } catch (SQLiteException e) {
            // 打开失败时会话保持为空
        }
    }

    public CleanDaoSession getDaoSession() {
        return daoSession;
    }

    public final String getEncryptionKey() {
        return "DATABASE_KEY_PLACEHOLDER";
    }

    public final String getNativeKey(Application application) {
        return JNI.convertMp3(application);
    }

    public final String getDatabasePassword(Application application) {
        return getNativeKey(application) + getEncryptionKey();
    }
}
