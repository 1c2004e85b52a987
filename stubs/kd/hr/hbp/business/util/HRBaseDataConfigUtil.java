/* Stand-in for the host platform: the base-data settings of a form, read from the metadata. */
package kd.hr.hbp.business.util;

import kd.bos.entity.EntityMetadataCache;

public final class HRBaseDataConfigUtil {

    private HRBaseDataConfigUtil() {
    }

    public static boolean getRecordLog(String formId) {
        return EntityMetadataCache.getEntity(formId).getBooleanValue("recordlog");
    }
}
