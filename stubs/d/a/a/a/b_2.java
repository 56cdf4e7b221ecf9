// Adapter for greenDAO's obfuscated open helper (d.a.a.a.b_2): org.greenrobot.greendao.database.DatabaseOpenHelper whose create/upgrade hooks are a(db) and a(db, old, new).
package d.a.a.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import net.sqlcipher.database.SQLiteException;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

public abstract class b_2 extends DatabaseOpenHelper {
    public b_2(Context context, String name, int version) {
        super(context, name, version);
    }

    /**
     * The encrypted writable open. No cipher engine runs here: this opens the plain database and
     * the key is not used. An open failure is reported as the cipher library's SQLiteException.
     */
    public a_2 a(String key) {
        try {
            return (a_2) getWritableDb();
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage());
        }
    }

    @Override
    protected a_2 wrap(SQLiteDatabase sqLiteDatabase) {
        return new a_2(sqLiteDatabase);
    }

    @Override
    public void onCreate(Database db) {
        a((a_2) db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        a((a_2) db, oldVersion, newVersion);
    }

    /** Called when the database is created. */
    public void a(a_2 db) {
    }

    /** Called when the schema version of the file is older than the helper's. */
    public void a(a_2 db, int oldVersion, int newVersion) {
    }
}
