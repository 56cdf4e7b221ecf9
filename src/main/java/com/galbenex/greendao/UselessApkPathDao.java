/*
 * Maps UselessApkPath entities to a three-column SQLite table holding an auto-assigned id plus
 * nullable name and path text. Writing goes through bindValues, which binds parameters 1 to 3 in
 * column order. Reading goes through readKey and the readEntity pair, which read the same columns
 * from a cursor offset. The Properties ordinals, the CREATE TABLE order, the bind indexes and the
 * offsets therefore have to stay in step. The static createTable and dropTable take the Database
 * directly, and the other methods are callbacks the greenDAO base class invokes.
 */
package com.galbenex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.cache.db.UselessApkPath;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USELESS_APK_PATH".
 */
public class UselessApkPathDao extends AbstractDao<UselessApkPath, Long> {

    public static final String TABLENAME = "USELESS_APK_PATH";

    /**
     * Properties of entity UselessApkPath, one per column, in column order.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
    }

    public UselessApkPathDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, IF NOT EXISTS is added, so repeating the call on an existing
        // table does nothing. With false, SQLite reports an error instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USELESS_APK_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT );"); // 2: path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, IF EXISTS is added, so dropping a table that is not there is not an
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USELESS_APK_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UselessApkPath entity) {
        // Clearing first means a null name or path, which is skipped below, is bound as NULL and
        // not as a value left from the previous entity bound to this statement.
        stmt.clearBindings();
        Long id = entity.id;
        // When id is null, parameter 1 stays NULL and SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UselessApkPath entity) {
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.name;
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(3, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column is read, at offset itself, and a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UselessApkPath readEntity(Cursor cursor, int offset) {
        UselessApkPath entity = new UselessApkPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UselessApkPath entity, int offset) {
        // Refreshes an entity in place from the row that starts at offset, and NULL columns reset
        // the matching fields to null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(UselessApkPath entity, long rowId) {
        // After an insert the row id is the _id value, so storing it in entity.id lets later
        // updates and deletes find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UselessApkPath entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UselessApkPath entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
