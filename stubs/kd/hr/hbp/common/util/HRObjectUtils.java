/* Stand-in for the host platform: object helpers. */
package kd.hr.hbp.common.util;

public final class HRObjectUtils {

    private HRObjectUtils() {
    }

    public static boolean isEmpty(Object value) {
        return value == null || "".equals(value);
    }
}
