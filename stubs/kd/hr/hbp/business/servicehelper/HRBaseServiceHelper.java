/* Stand-in for the host platform: the HR data helper bound to one entity. */
package kd.hr.hbp.business.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class HRBaseServiceHelper {

    private final String entity;

    public HRBaseServiceHelper(String entity) {
        this.entity = entity;
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return MemoryStore.load(entity, new QFilter("id", "in", pks));
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne("", new QFilter[]{filter});
    }

    /**
     * Ignores fields and returns full rows, unlike the platform helper, which reads only the named
     * fields.
     */
    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] rows = MemoryStore.load(entity, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return MemoryStore.load(entity, filters);
    }

    public DynamicObject[] queryOriginalArray(String fields, QFilter[] filters) {
        return MemoryStore.load(entity, filters);
    }

    public boolean isExists(Object pk) {
        return MemoryStore.load(entity, new QFilter("id", "=", pk)).length > 0;
    }

    public Object[] save(DynamicObject[] rows) {
        return MemoryStore.save(rows);
    }

    public void update(DynamicObject[] rows) {
        MemoryStore.save(rows);
    }
}
