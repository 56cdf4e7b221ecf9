/*
 * Maps ShortVideoCleanPath objects to rows of SHORT_VIDEO_CLEAN_PATH for greenDAO's AbstractDao.
 * Properties ordinals, the createTable column order, the one-based bind indexes and the cursor
 * offsets all follow one layout (id, name, path, type), so a new column must be added to each.
 * Inserts leave a null id unbound so SQLite's AUTOINCREMENT assigns it. updateKeyAfterInsert then
 * writes it into the entity.
 */
package com.galbenex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.cache.db.ShortVideoCleanPath;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHORT_VIDEO_CLEAN_PATH".
 */
public class ShortVideoCleanPathDao extends AbstractDao<ShortVideoCleanPath, Long> {

    public static final String TABLENAME = "SHORT_VIDEO_CLEAN_PATH";

    /**
     * Properties of entity ShortVideoCleanPath, one per column, in column order.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are also the cursor offsets added in readEntity and, plus one, the bind
         * indexes.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Type = new Property(3, int.class, "type", false, "TYPE");
    }

    public ShortVideoCleanPathDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHORT_VIDEO_CLEAN_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"TYPE\" INTEGER NOT NULL );"); // 3: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORT_VIDEO_CLEAN_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortVideoCleanPath entity) {
        // Bindings are cleared because statements are reused, so an unbound parameter means NULL
        // rather than a stale value. A ShortVideoCleanPath with id null and path null binds only 2
        // and 4, and SQLite supplies the id.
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
        stmt.bindLong(4, entity.type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortVideoCleanPath entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; keep both identical.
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
        stmt.bindLong(4, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShortVideoCleanPath readEntity(Cursor cursor, int offset) {
        // The offset lets this row start partway through a cursor: at offset 5, name is read from
        // column 6 and type from column 8. Only type skips the isNull check, since its column is
        // NOT NULL.
        ShortVideoCleanPath entity = new ShortVideoCleanPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getInt(offset + 3) // type
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShortVideoCleanPath entity, int offset) {
        // Refills an existing instance from the same column layout, replacing all four fields.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.type = cursor.getInt(offset + 3);
    }

    @Override
    protected final Long updateKeyAfterInsert(ShortVideoCleanPath entity, long rowId) {
        // rowId is the id SQLite chose on insert; without this step the entity would keep a null
        // key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ShortVideoCleanPath entity) {
        // A null entity yields a null key here, whereas hasKey below needs a non-null entity.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortVideoCleanPath entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
