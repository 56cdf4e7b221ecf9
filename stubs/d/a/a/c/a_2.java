// Adapter for greenDAO's obfuscated DAO config (d.a.a.c.a_2): wraps org.greenrobot.greendao.internal.DaoConfig (a final class).
package d.a.a.c;

import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class a_2 {
    public final DaoConfig config;

    public a_2(d.a.a.a.a_2 db, Class<? extends d.a.a.a_2<?, ?>> daoClass) {
        config = new DaoConfig(db, daoClass);
    }

    private a_2(DaoConfig config) {
        this.config = config;
    }

    @Override
    public a_2 clone() {
        return new a_2(config.clone());
    }

    /** Sets up the identity scope (initIdentityScope). */
    public void a(IdentityScopeType type) {
        config.initIdentityScope(type);
    }
}
