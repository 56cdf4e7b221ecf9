/*
 * Maps AppCleanPath objects to rows of the APP_CLEAN_PATH table and back for greenDAO's
 * AbstractDao, which runs the queries and calls these methods. Properties fixes each field's
 * column position. createTable lays the columns out in that same order, and the bind and read
 * methods address columns by that position, so all three must change together. On insert a null id
 * is left unbound so SQLite's AUTOINCREMENT picks the row id, and updateKeyAfterInsert then copies
 * it into the entity.
 */
package com.galbenex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.cache.db.AppCleanPath;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_CLEAN_PATH".
 */
public class AppCleanPathDao extends AbstractDao<AppCleanPath, Long> {

    public static final String TABLENAME = "APP_CLEAN_PATH";

    /**
     * Properties of entity AppCleanPath, one per column, in column order.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal; it must equal the column's place in createTable and
         * its offset in readEntity. Type and Flags are primitive int to match their NOT NULL
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Label = new Property(3, String.class, "label", false, "LABEL");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Category = new Property(5, String.class, "category", false, "CATEGORY");
        public final static Property Flags = new Property(6, int.class, "flags", false, "FLAGS");
    }

    public AppCleanPathDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; with
        // false SQLite raises an error instead.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_CLEAN_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"LABEL\" TEXT," + // 3: label
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"CATEGORY\" TEXT," + // 5: category
                "\"FLAGS\" INTEGER NOT NULL );"); // 6: flags
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_CLEAN_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCleanPath entity) {
        // Statements are reused across entities, so old bindings are cleared first. A null field
        // then leaves its parameter unbound and is stored as NULL, not as the previous entity's
        // value. Parameters are one-based, each the property ordinal plus one: an entity with a
        // null name binds 1 and 3 to 7.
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

        String label = entity.label;
        if (label != null) {
            stmt.bindString(4, label);
        }
        // type and flags are primitive ints, so they are always bound and meet their NOT NULL
        // constraints.
        stmt.bindLong(5, entity.type);

        String category = entity.category;
        if (category != null) {
            stmt.bindString(6, category);
        }
        stmt.bindLong(7, entity.flags);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCleanPath entity) {
        // Binds exactly as the DatabaseStatement overload does, for a raw Android statement; the
        // two must stay in step.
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

        String label = entity.label;
        if (label != null) {
            stmt.bindString(4, label);
        }
        stmt.bindLong(5, entity.type);

        String category = entity.category;
        if (category != null) {
            stmt.bindString(6, category);
        }
        stmt.bindLong(7, entity.flags);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppCleanPath readEntity(Cursor cursor, int offset) {
        // Each column n is read at offset + n, so the row may start after other columns, as in a
        // join: at offset 3, id comes from column 3, type from 7 and flags from 9. isNull turns a
        // NULL id into a Java null, not a number.
        AppCleanPath entity = new AppCleanPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // label
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // category
            cursor.getInt(offset + 6) // flags
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AppCleanPath entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.label = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.type = cursor.getInt(offset + 4);
        entity.category = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.flags = cursor.getInt(offset + 6);
    }

    @Override
    protected final Long updateKeyAfterInsert(AppCleanPath entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it lets later updates and deletes
        // find the row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(AppCleanPath entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCleanPath entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
