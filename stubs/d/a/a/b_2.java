// Adapter for greenDAO's obfuscated DAO master (d.a.a.b_2): holds the database, the schema version and one greenDAO DaoConfig per registered DAO class, as org.greenrobot.greendao.AbstractDaoMaster does.
package d.a.a;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {
    /** The database the DAOs work on. */
    public final d.a.a.a.a_2 a;
    public final int schemaVersion;
    /** DAO class to its config; the session clones these. */
    public final Map<Class<? extends a_2<?, ?>>, d.a.a.c.a_2> c_4;

    public b_2(d.a.a.a.a_2 db, int schemaVersion) {
        a = db;
        this.schemaVersion = schemaVersion;
        c_4 = new HashMap<>();
    }

    /** Registers a DAO class (registerDaoClass). */
    public void a(Class<? extends a_2<?, ?>> daoClass) {
        c_4.put(daoClass, new d.a.a.c.a_2(a, daoClass));
    }
}
