/* Stand-in for the host platform: a query condition, "=" or "in", over a dotted property. */
package kd.bos.orm.query;

import java.util.Arrays;
import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public final class QFilter {

    private final String property;
    private final String compare;
    private final Object value;

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
    }

    /** Whether the row meets this condition. */
    public boolean test(DynamicObject row) {
        Object actual = row.get(property);
        if ("=".equals(compare)) {
            return same(actual, value);
        }
        // Any compare other than = acts as in here, unlike the platform QFilter, which also
        // supports > and like.
        Collection<?> values = value instanceof Collection ? (Collection<?>) value : Arrays.asList((Object[]) value);
        return values.stream().anyMatch(v -> same(actual, v));
    }

    private static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return a != null && b != null && a.toString().equals(b.toString());
    }
}
