// Adapter for greenDAO's obfuscated property class: an org.greenrobot.greendao.Property whose a(value) is the equals condition.
package d.a.a;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;

public class f_2 extends Property {
    public f_2(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** Property = value. */
    public WhereCondition a(Object value) {
        return eq(value);
    }
}
