/*
 * Adds a save validator and, after the save transaction, makes sure every saved supervisory unit
 * has a row in hbss_unitmapadminorg. The saved units' primary keys go into a set, and one batched
 * query finds which of them already have a mapping row. New rows are built only for the rest and
 * written in a single save. Each new row carries the unit, the current user as creator and
 * modifier, and one shared timestamp; adminorg is not set here.
 */
package kd.hr.hbss.opplugin.web.supervisoryunit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.opplugin.validator.supervisoryunit.SupervisoryUnitSaveValidator;

/**
 * 描述: 监管单位保存操作插件
 * <p>
 * 功能说明：
 * 监管单位实体：hbss_supervisoryunit
 */
public final class SupervisoryUnitSaveOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(SupervisoryUnitSaveOp.class);

    /**
     * 监管单位-管理组织映射实体
     */
    private static final String ENTITY_UNIT_MAP_ADMINORG = "hbss_unitmapadminorg";

    /**
     * 映射关系字段：监管单位
     */
    private static final String FIELD_SUPERVISORY_UNIT = "supervisoryunit";

    /**
     * 映射关系字段：管理组织
     */
    private static final String FIELD_ADMINORG = "adminorg";

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        // The base class validators are kept, and SupervisoryUnitSaveValidator is added after
        // them.
        super.onAddValidators(args);
        args.addValidator(new SupervisoryUnitSaveValidator());
    }

    /**
     * 保存操作事务执行后置处理
     * <p>
     * 监管单位 hbss_supervisoryunit 保存后，为尚无映射记录的监管单位自动创建 hbss_unitmapadminorg 映射记录
     *
     * @param args 操作参数
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        final DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        saveUnitMapAdminOrgRecords(dataEntities);
    }

    /**
     * 保存操作后自动创建 hbss_unitmapadminorg 映射记录
     * <p>
     * 1. 批量查询：查询已存在的映射记录（id,supervisoryunit,adminorg）
     * 2. 筛选未创建的 supervisoryunit id，仅对不存在于 hbss_unitmapadminorg 中的 id 创建
     * 3. adminorg 留空
     *
     * @param dataEntities 操作单据数据集
     */
    private void saveUnitMapAdminOrgRecords(final DynamicObject[] dataEntities) {
        // The set removes duplicate keys, so a unit that appears twice in the batch still gets at
        // most one new mapping row.
        Set<Long> unitIdSet = new HashSet<Long>(16);
        for (DynamicObject supervisoryUnit : dataEntities) {
            // The cast requires Long primary keys; any other key type would throw
            // ClassCastException here.
            unitIdSet.add((Long) supervisoryUnit.getPkValue());
        }
        if (unitIdSet.isEmpty()) {
            return;
        }

        Map<Long, DynamicObject> existingRecordMap = batchQueryExistingMapRecords(unitIdSet);
        List<DynamicObject> toInsertList = new ArrayList<DynamicObject>(10);
        // One timestamp is taken before the loop, so every row created in this call has equal
        // createtime and modifytime.
        Date now = new Date();

        for (Long supervisoryUnitId : unitIdSet) {
            // A unit counts as mapped if any row references it, whatever that row's adminorg
            // holds, so saving the same unit again adds no second row.
            if (existingRecordMap.containsKey(supervisoryUnitId)) {
                LOGGER.debug("SupervisoryUnitSaveOp: unitId={} map record already exists, skip", supervisoryUnitId);
                continue;
            }
            // 创建新映射记录，adminorg 留空
            toInsertList.add(buildNewMapRecord(supervisoryUnitId, now));
            LOGGER.info("SupervisoryUnitSaveOp: create map record unitId={}", supervisoryUnitId);
        }

        // Nothing is saved when every unit already had a row; otherwise all new rows go out in one
        // SaveServiceHelper.save call.
        if (!toInsertList.isEmpty()) {
            SaveServiceHelper.save(toInsertList.toArray(new DynamicObject[0]));
            LOGGER.info("SupervisoryUnitSaveOp: hbss_unitmapadminorg created {} records", toInsertList.size());
        }
    }

    /**
     * 批量查询已存在的 hbss_unitmapadminorg 记录
     *
     * @param supervisoryUnitIds 监管单位 ID 集合
     * @return 监管单位 ID -> 映射记录 DynamicObject 映射
     */
    private Map<Long, DynamicObject> batchQueryExistingMapRecords(final Set<Long> supervisoryUnitIds) {
        // Filters on the referenced unit's id, so one query covers the whole set; for example,
        // units 11, 12 and 13 become a single in clause.
        QFilter filter = new QFilter("supervisoryunit.id", "in", supervisoryUnitIds.toArray());
        DynamicObject[] results = BusinessDataServiceHelper.load(
                ENTITY_UNIT_MAP_ADMINORG,
                "id,supervisoryunit,adminorg",
                new QFilter[]{filter}
        );
        Map<Long, DynamicObject> existingMap = new HashMap<Long, DynamicObject>();
        if (results == null) {
            return existingMap;
        }
        for (DynamicObject record : results) {
            // Rows whose supervisoryunit reference is null are left out. If several rows reference
            // the same unit, the last one loaded stays in the map, and callers only test
            // containsKey.
            DynamicObject unitField = (DynamicObject) record.get(FIELD_SUPERVISORY_UNIT);
            if (unitField != null) {
                existingMap.put((Long) unitField.getPkValue(), record);
            }
        }
        return existingMap;
    }

    /**
     * 构建新的 hbss_unitmapadminorg 映射记录
     * <p>
     * adminorg 留空
     *
     * @param supervisoryUnitId 监管单位 ID
     * @param now               当前时间
     * @return 新创建的映射记录 DynamicObject
     */
    private DynamicObject buildNewMapRecord(final Long supervisoryUnitId, final Date now) {
        // The user id is read from the request context of the running operation.
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObject newRecord = BusinessDataServiceHelper.newDynamicObject(ENTITY_UNIT_MAP_ADMINORG);
        newRecord.set(FIELD_SUPERVISORY_UNIT, supervisoryUnitId);
        // adminorg 留空
        newRecord.set("creator", currUserId);
        newRecord.set("modifier", currUserId);
        newRecord.set("createtime", now);
        newRecord.set("modifytime", now);
        return newRecord;
    }
}
