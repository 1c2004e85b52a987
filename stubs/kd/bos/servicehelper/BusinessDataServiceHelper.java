/* Stand-in for the host platform: loading and creating records. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    /**
     * Ignores fields and loads every field, unlike the platform.
     */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return MemoryStore.load(entity, filters);
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }
}
