// Adapter for greenDAO's obfuscated DAO base class (d.a.a.a_2): org.greenrobot.greendao.AbstractDao built from the adapted config.
package d.a.a;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public abstract class a_2<T, K> extends AbstractDao<T, K> {
    public a_2(d.a.a.c.a_2 config) {
        super(config.config);
    }

    public a_2(d.a.a.c.a_2 config, c_2 daoSession) {
        super(config.config, daoSession);
    }

    /** All rows of the table (loadAll). */
    public List<T> e() {
        return loadAll();
    }

    /** A new query builder on this DAO (queryBuilder). */
    public d.a.a.d.g<T> f() {
        return new d.a.a.d.g<>(queryBuilder());
    }
}
