// Adapter for greenDAO's obfuscated query builder (d.a.a.d.g): hands on to org.greenrobot.greendao.query.QueryBuilder.
package d.a.a.d;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class g<T> {
    public final QueryBuilder<T> builder;

    public g(QueryBuilder<T> builder) {
        this.builder = builder;
    }

    /** Adds conditions, joined with AND (where). */
    public g<T> a(WhereCondition cond, WhereCondition... condMore) {
        builder.where(cond, condMore);
        return this;
    }

    /** Runs the query and returns all rows (list). */
    public List<T> c() {
        return builder.list();
    }
}
