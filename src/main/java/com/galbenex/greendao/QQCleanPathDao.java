/*
 * Maps QQCleanPath objects to the three-column QQCLEAN_PATH table for greenDAO's AbstractDao. Its
 * layout matches the other clean-path DAOs: Properties ordinals, the createTable column order and
 * the cursor offsets must agree. A null id is left unbound on insert, so SQLite assigns one and
 * updateKeyAfterInsert stores it back.
 */
package com.galbenex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.cache.db.QQCleanPath;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QQCLEAN_PATH".
 */
public class QQCleanPathDao extends AbstractDao<QQCleanPath, Long> {

    public static final String TABLENAME = "QQCLEAN_PATH";

    /**
     * Properties of entity QQCleanPath, one per column, in column order.
     */
    public static class Properties {
        /**
         * The ordinal must match the column's position in createTable and the offset read in
         * readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }

    public QQCleanPathDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeat call harmless; without it, creating an existing table
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"QQCLEAN_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PATH\" TEXT," + // 1: path
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QQCLEAN_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QQCleanPath entity) {
        // Clearing first keeps a reused statement from carrying the last entity's path or id. A
        // null path leaves parameter 2 unbound, so the row gets NULL. Parameter 3 is always bound
        // because type is a primitive int.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, QQCleanPath entity) {
        // Must bind the same parameters as the DatabaseStatement overload above.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.path;
        if (path != null) {
            stmt.bindString(2, path);
        }
        stmt.bindLong(3, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public QQCleanPath readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset + 2. For example, at offset 0 path is column 1 and
        // type is column 2. type needs no null check because its column is NOT NULL.
        QQCleanPath entity = new QQCleanPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.getInt(offset + 2) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, QQCleanPath entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.path = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.type = cursor.getInt(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(QQCleanPath entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(QQCleanPath entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(QQCleanPath entity) {
        // Unlike getKey, this dereferences entity directly, so callers must pass a non-null
        // entity.
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that fields may be written after construction, as
        // updateKeyAfterInsert and the in-place readEntity do.
        return true;
    }
}
