/* Stand-in for the host platform: the HR string helpers. */
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.StringUtils;

public final class HRStringUtils extends StringUtils {

    public static String cnulls(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
