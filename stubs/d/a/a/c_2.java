// Adapter for greenDAO's obfuscated DAO session (d.a.a.c_2): org.greenrobot.greendao.AbstractDaoSession with the register and query-builder calls under their obfuscated names.
package d.a.a;

import org.greenrobot.greendao.AbstractDaoSession;

public class c_2 extends AbstractDaoSession {
    public c_2(d.a.a.a.a_2 db) {
        super(db);
    }

    /** Registers the DAO of an entity class (registerDao). */
    public <T> void a(Class<T> entityClass, a_2<T, ?> dao) {
        registerDao(entityClass, dao);
    }

    /** A new query builder for an entity class (queryBuilder). */
    public <T> d.a.a.d.g<T> b(Class<T> entityClass) {
        return new d.a.a.d.g<>(queryBuilder(entityClass));
    }
}
