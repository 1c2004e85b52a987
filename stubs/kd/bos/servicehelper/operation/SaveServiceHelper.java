/* Stand-in for the host platform: writing records straight to the store. */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MemoryStore;

public final class SaveServiceHelper {

    private SaveServiceHelper() {
    }

    public static Object[] save(DynamicObject[] rows) {
        return MemoryStore.save(rows);
    }

    public static void update(DynamicObject[] rows) {
        MemoryStore.save(rows);
    }
}
