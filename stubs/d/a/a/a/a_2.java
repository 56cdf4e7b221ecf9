// Adapter for greenDAO's obfuscated database type (d.a.a.a.a_2): org.greenrobot.greendao.database.StandardDatabase over an Android SQLiteDatabase.
package d.a.a.a;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

public class a_2 extends StandardDatabase {
    public a_2(SQLiteDatabase delegate) {
        super(delegate);
    }
}
