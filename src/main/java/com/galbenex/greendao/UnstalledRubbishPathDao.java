/*
 * Maps UnstalledRubbishPath entities to rows of one SQLite table with an auto-assigned id and four
 * nullable text columns. createTable and dropTable are static helpers that act on a Database
 * directly, and the remaining methods are callbacks that the greenDAO base class invokes. On
 * write, bindValues fills statement parameters 1 to 5 in column order. On read, readKey and both
 * readEntity methods take the same columns starting at a cursor offset. The Properties ordinals,
 * the CREATE TABLE order, the bind indexes and the cursor offsets must all agree, so changing one
 * means changing the rest.
 */
package com.galbenex.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.cache.db.UnstalledRubbishPath;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UNSTALLED_RUBBISH_PATH".
 */
public class UnstalledRubbishPathDao extends AbstractDao<UnstalledRubbishPath, Long> {

    public static final String TABLENAME = "UNSTALLED_RUBBISH_PATH";

    /**
     * Properties of entity UnstalledRubbishPath, one per column, in column order.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal and must match its position in the table and
         * the cursor. The true flag marks _id as the primary key, whose column name differs from
         * the property name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Label = new Property(4, String.class, "label", false, "LABEL");
    }

    public UnstalledRubbishPathDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of raising an SQLite error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the highest
        // row is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"UNSTALLED_RUBBISH_PATH\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"LABEL\" TEXT );"); // 4: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UNSTALLED_RUBBISH_PATH\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UnstalledRubbishPath entity) {
        // Clearing first leaves every parameter NULL, so a null field skipped below is stored as
        // NULL rather than keeping a value bound for an earlier entity on the same statement.
        stmt.clearBindings();
        Long id = entity.id;
        if (id != null) {
            // A null id leaves parameter 1 NULL, which SQLite turns into a fresh row id on insert.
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

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(5, label);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UnstalledRubbishPath entity) {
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

        String packageName = entity.packageName;
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }

        String label = entity.label;
        if (label != null) {
            stmt.bindString(5, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so id is read at
        // offset, name at offset + 1 and so on. A NULL id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UnstalledRubbishPath readEntity(Cursor cursor, int offset) {
        UnstalledRubbishPath entity = new UnstalledRubbishPath( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // label
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UnstalledRubbishPath entity, int offset) {
        // Overwrites every field of an existing entity, and a NULL column sets its field back to
        // null.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.packageName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.label = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(UnstalledRubbishPath entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it is the SQLite row id, so after this the entity
        // carries its stored key.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UnstalledRubbishPath entity) {
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UnstalledRubbishPath entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
