/*
 * Records the field-level changes an operation makes, as hbss_signcomplog rows. init runs before
 * the data is saved and snapshots the stored state of the same entities into oldDataMap.
 * batchInsertLog runs afterwards and writes one log per entity, with an entry row for each field
 * whose text differs from the snapshot. opKey and oldDataMap carry state from the first call to
 * the second, and oldDataMap is never cleared.
 */
package kd.hr.hbss.bussiness.log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * 用工方操作日志：记录每条数据变更前后的字段值
 */
public class SignCompLogManager {

    private String opKey;

    /** 保存前的数据，按id */
    private final Map<Long, DynamicObject> oldDataMap = new HashMap<>(16);

    /**
     * 记下操作和保存前的数据
     */
    public void init(DynamicObjectType type, DynamicObject[] dataEntities, String opKey) {
        this.opKey = opKey;
        // An entity not yet in the store has no row to load and so gets no snapshot.
        Object[] pks = Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray();
        for (DynamicObject oldData : new HRBaseServiceHelper(type.getName()).loadDynamicObjectArray(pks)) {
            oldDataMap.put(oldData.getLong("id"), oldData);
        }
    }

    /**
     * 每条数据写一条日志，含变更字段的旧值和新值
     */
    public void batchInsertLog(DynamicObject[] dataEntities) {
        List<DynamicObject> logs = new ArrayList<>(dataEntities.length);
        // One timestamp serves the whole batch, so every log written by one call has the same
        // optime.
        Date now = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            // Null for an entity without a snapshot; then every old text is null, and each field
            // with a non-null value is logged as a change.
            DynamicObject oldData = oldDataMap.get(dataEntity.getLong("id"));
            DynamicObject log = BusinessDataServiceHelper.newDynamicObject("hbss_signcomplog");
            log.set("bizid", dataEntity.getPkValue());
            log.set("opkey", opKey);
            log.set("operator", RequestContext.get().getCurrUserId());
            log.set("optime", now);
            DynamicObjectCollection changes = log.getDynamicObjectCollection("entryentity");
            for (IDataEntityProperty property : dataEntity.getDataEntityType().getProperties().values()) {
                Object newValue = dataEntity.get(property.getName());
                String newText = toText(newValue);
                String oldText = oldData == null ? null : toText(oldData.get(property.getName()));
                // Entry collections are left out. Values are compared as text, so a lawentity
                // moving from id 5 to 6 compares "5" with "6" and gets a row, while null against
                // null gets none.
                if (!(newValue instanceof DynamicObjectCollection) && !Objects.equals(oldText, newText)) {
                    DynamicObject change = changes.addNew();
                    change.set("fieldname", property.getName());
                    change.set("oldvalue", oldText);
                    change.set("newvalue", newText);
                }
            }
            logs.add(log);
        }
        SaveServiceHelper.save(logs.toArray(new DynamicObject[0]));
    }

    /**
     * References compare by primary key and dates to the second, so two dates within the same
     * second count as unchanged.
     */
    private static String toText(Object value) {
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        if (value instanceof Date) {
            return HRDateTimeUtils.format((Date) value, "yyyy-MM-dd HH:mm:ss");
        }
        return value == null ? null : value.toString();
    }
}
