/*
 * After hbss_unitmapadminorg rows are saved, reloads them and fills each row's adminorg with a
 * current-version haos_adminorg chosen for its supervisory unit. Map rows give unit ids, and units
 * give uniscid and name. The uniscid resolves through hbss_lawentity to a legal entity, then to
 * the admin org whose corporateorg is that entity; units still unmatched are tried by exact admin
 * org name. Each lookup is one batched in query, and every lookup map marks a key that hit several
 * records with null, so only unique hits are assigned before all rows are saved together.
 */
package kd.hr.hbss.opplugin.web.supervisoryunit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 监管单位 ←→ 管理组织自动匹配 操作插件
 * <p>
 * 功能说明：
 * 监管单位实体：hbss_supervisoryunit
 * 管理组织实体：haos_adminorg（仅当前版本）
 * <p>
 * 触发时机：
 * hbss_unitmapadminorg 实体保存操作执行后。对本次保存的映射记录，
 * 先进行 uniscid(统一社会信用代码) 精确匹配，未命中时按名称匹配，并更新 adminorg 字段。
 */
public final class UnitMapAdminorgAutoOp extends HRDataBaseOp {

    private static final Log LOGGER = LogFactory.getLog(UnitMapAdminorgAutoOp.class);

    /**
     * 映射关系实体
     */
    private static final String ENTITY_UNIT_MAP_ADMINORG = "hbss_unitmapadminorg";

    /**
     * 法人实体实体（法人主体库）
     */
    private static final String ENTITY_LAW_ENTITY = "hbss_lawentity";

    /**
     * 管理组织实体
     */
    private static final String ENTITY_ADMIN_ORG = "haos_adminorg";

    /**
     * 监管单位实体
     */
    private static final String ENTITY_SUPERVISORY_UNIT = "hbss_supervisoryunit";

    /**
     * 映射关系字段：监管单位
     */
    private static final String FIELD_SUPERVISORY_UNIT = "supervisoryunit";

    /**
     * 监管单位字段：统一社会信用代码
     */
    private static final String FIELD_UNISCID = "uniscid";

    /**
     * 映射关系字段：管理组织
     */
    private static final String FIELD_ADMINORG = "adminorg";

    /**
     * 法人实体字段：统一社会信用代码
     */
    private static final String FIELD_UNIFORMSOCIALCREDITCODE = "uniformsocialcreditcode";

    /**
     * 管理组织字段：法人实体
     */
    private static final String FIELD_CORPORATEORG = "corporateorg";

    /**
     * 管理组织字段：名称（用于 uniscid 查不到时的名称二次匹配）
     */
    private static final String FIELD_ADMIN_ORG_NAME = "name";

    /**
     * 管理组织字段：是否当前版本
     */
    private static final String FIELD_IS_CURRENT_VERSION = "iscurrentversion";

    /**
     * Compared with iscurrentversion in both admin org queries, so only current-version
     * organizations can be chosen.
     */
    private static final String IS_CURRENT_VERSION_YES = "1";

    /**
     * 监管单位字段：名称
     */
    private static final String FIELD_NAME = "name";

    /**
     * 保存操作事务执行后置处理
     * <p>
     * 在 hbss_unitmapadminorg 保存后，自动对本次保存的映射记录进行匹配，
     * 更新 adminorg 字段。
     *
     * @param args 操作参数
     */
    @Override
    public void afterExecuteOperationTransaction(final AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities == null || dataEntities.length == 0) {
            return;
        }
        // 提取本次操作涉及的 hbss_unitmapadminorg 映射记录 ID 集合
        List<Long> mapRecordIds = new ArrayList<Long>(10);
        for (DynamicObject record : dataEntities) {
            // Ids come from the saved entities, but executeAutoMap reloads the rows, so matching
            // works on stored values.
            mapRecordIds.add(record.getLong("id"));
        }
        executeAutoMap(mapRecordIds);
    }

    // ---------------------------------------------------------------------------
    // 自动匹配核心方法
    // ---------------------------------------------------------------------------

    /**
     * 执行自动匹配
     * <p>
     * 处理流程：
     * 1. 批量查询指定的 hbss_unitmapadminorg 映射记录
     * 2. 批量查询关联的 hbss_supervisoryunit 记录，获取各自 uniscid 和名称
     * 3. 批量匹配 hbss_lawentity.uniformsocialcreditcode → lawentityid
     * 4. 批量查询 haos_adminorg（is_current_version=1, corporateorg=lawentityid 唯一匹配）
     * 5. uniscid 未命中的单位按名称匹配 haos_adminorg
     * 6. 批量更新 hbss_unitmapadminorg.adminorg
     *
     * @param mapRecordIds 映射记录 ID 列表（来自保存操作）
     * @return 更新的记录数
     */
    public int executeAutoMap(final List<Long> mapRecordIds) {
        // Public and independent of the operation arguments, so it can be called with any list of
        // mapping row ids; null or empty input returns 0 without a query.
        if (mapRecordIds == null || mapRecordIds.isEmpty()) {
            return 0;
        }
        // 第一步：批量查询映射记录
        QFilter filter = new QFilter("id", "in", mapRecordIds.toArray());
        DynamicObject[] mapRecords = BusinessDataServiceHelper.load(
                ENTITY_UNIT_MAP_ADMINORG,
                "id,supervisoryunit,adminorg",
                new QFilter[]{filter}
        );
        // Ids that no longer resolve to a row drop out; an empty load ends the run with 0.
        if (mapRecords == null || mapRecords.length == 0) {
            return 0;
        }
        // 构建映射：record_id -> unitId
        Map<Long, Long> mapRecordToUnitId = new HashMap<Long, Long>(mapRecords.length);
        Set<Long> unitIdSet = new HashSet<Long>();
        for (DynamicObject record : mapRecords) {
            DynamicObject unitField = (DynamicObject) record.get(FIELD_SUPERVISORY_UNIT);
            // Rows without a supervisory unit get no entry in mapRecordToUnitId and are later
            // skipped by updateMapRecords, so their adminorg stays as loaded.
            if (unitField != null) {
                Long unitId = unitField.getLong("id");
                mapRecordToUnitId.put(record.getLong("id"), unitId);
                // Several rows may point at the same unit; the set makes each unit matched once,
                // and all its rows share the result.
                unitIdSet.add(unitId);
            }
        }
        if (unitIdSet.isEmpty()) {
            return 0;
        }

        // 第二步：批量查询监管单位 uniscid + name
        Map<Long, String> unitIdToUniscidMap = new HashMap<Long, String>(unitIdSet.size());
        Map<Long, String> unitIdToNameMap = new HashMap<Long, String>(unitIdSet.size());
        // Both maps are filled in place. A unit id that does not load gets no entry in either map,
        // so it resolves to null in both matching steps.
        batchQuerySupervisoryUnits(unitIdSet, unitIdToUniscidMap, unitIdToNameMap);

        // 第三步（方式一）：uniscid 精确匹配
        Map<Long, Long> unitIdToAdminOrgByUniscid = matchByUniscid(unitIdToUniscidMap);

        // 第四步（方式二）：名称精确匹配（仅处理 uniscid 未命中的单位）
        Set<Long> unmatchedUnitIds = new HashSet<Long>();
        for (Long unitId : unitIdSet) {
            // matchByUniscid holds only units with a unique hit, so absence here means no uniscid,
            // no unique law entity or no unique admin org.
            if (!unitIdToAdminOrgByUniscid.containsKey(unitId)) {
                unmatchedUnitIds.add(unitId);
            }
        }
        Map<Long, Long> unitIdToAdminOrgByName = matchByName(unmatchedUnitIds, unitIdToNameMap);

        // 第五步：合并匹配结果
        Map<Long, Long> unitIdToAdminOrgResult = new HashMap<Long, Long>(unitIdSet.size());
        for (Long unitId : unitIdSet) {
            // uniscid wins over name. For example, unit 7 matched to org 100 by uniscid keeps 100
            // even if its name would match org 200, while a unit missing from both maps gets null.
            if (unitIdToAdminOrgByUniscid.containsKey(unitId)) {
                unitIdToAdminOrgResult.put(unitId, unitIdToAdminOrgByUniscid.get(unitId));
            } else {
                unitIdToAdminOrgResult.put(unitId, unitIdToAdminOrgByName.get(unitId));
            }
        }

        // 第六步：更新映射记录
        return updateMapRecords(mapRecords, mapRecordToUnitId, unitIdToAdminOrgResult);
    }

    /**
     * 批量查询监管单位的 uniscid 和 name
     *
     * @param unitIdSet        监管单位 ID 集合
     * @param unitIdToUniscid  输出参数：unitId -> uniscid
     * @param unitIdToName     输出参数：unitId -> name
     */
    private void batchQuerySupervisoryUnits(final Set<Long> unitIdSet,
                                            final Map<Long, String> unitIdToUniscid,
                                            final Map<Long, String> unitIdToName) {
        QFilter filter = new QFilter("id", "in", unitIdSet.toArray());
        DynamicObject[] units = BusinessDataServiceHelper.load(
                ENTITY_SUPERVISORY_UNIT,
                "id,uniscid,name",
                new QFilter[]{filter}
        );
        if (units == null) {
            return;
        }
        for (DynamicObject unit : units) {
            Long unitId = unit.getLong("id");
            String uniscid = unit.getString(FIELD_UNISCID);
            String name = unit.getString(FIELD_NAME);
            // An empty uniscid is stored as null so matchByUniscid neither queries nor matches it;
            // names are kept as loaded and checked for emptiness later.
            unitIdToUniscid.put(unitId, StringUtils.isEmpty(uniscid) ? null : uniscid);
            unitIdToName.put(unitId, name);
        }
    }

    /**
     * 方式一：uniscid → hbss_lawentity → haos_adminorg（当前版本）
     * <p>
     * 处理流程：
     * 1. 批量匹配 hbss_lawentity.uniformsocialcreditcode → lawentityid
     * 2. 批量查询 haos_adminorg（is_current_version=1, corporateorg=lawentityid 唯一匹配）
     *
     * @param unitIdToUniscid 监管单位 ID -> uniscid 映射
     * @return 监管单位 ID -> 唯一匹配到的管理组织 ID（无匹配或多匹配则不包含）
     */
    private Map<Long, Long> matchByUniscid(final Map<Long, String> unitIdToUniscid) {
        Map<Long, Long> result = new HashMap<Long, Long>();
        // 提取待匹配的 uniscid 集合
        Set<String> uniscidSet = new HashSet<String>();
        // Only distinct non-null codes are collected, so two units sharing a code cause one lookup
        // and receive the same admin org.
        for (String uniscid : unitIdToUniscid.values()) {
            if (uniscid != null) {
                uniscidSet.add(uniscid);
            }
        }
        if (uniscidSet.isEmpty()) {
            return result;
        }

        // 批量查询 hbss_lawentity：uniscid -> lawentityid
        Map<String, Long> uniscidToLawEntityIdMap = batchQueryLawEntityByUniscids(uniscidSet);

        // 收集所有匹配到的 lawentityid，用于批量查询当前版本组织
        Set<Long> lawEntityIdSet = new HashSet<Long>();
        // Skipping null values drops codes already marked as shared by several law entities.
        for (Long lawEntityId : uniscidToLawEntityIdMap.values()) {
            if (lawEntityId != null) {
                lawEntityIdSet.add(lawEntityId);
            }
        }
        // 批量查询 haos_adminorg：lawentityid -> adminorgid（唯一匹配，重复则返回 null）
        Map<Long, Long> lawEntityIdToAdminOrgIdMap =
                lawEntityIdSet.isEmpty() ? new HashMap<Long, Long>(0) : batchQueryAdminOrgByLawEntityIds(lawEntityIdSet);

        // 组装结果：unitId -> adminorgid
        for (Map.Entry<Long, String> entry : unitIdToUniscid.entrySet()) {
            String uniscid = entry.getValue();
            if (uniscid == null) {
                // uniscid 为空，不进行匹配
                continue;
            }
            // Either null case leaves the unit out of the result, which is what sends it on to
            // matchByName.
            Long lawEntityId = uniscidToLawEntityIdMap.get(uniscid);
            if (lawEntityId == null) {
                // lawEntity 不存在或不唯一，无法匹配
                LOGGER.debug("UnitMapAdminorgAutoOp: unitId[{}] uniscid[{}] no law entity found",
                        entry.getKey(), uniscid);
                continue;
            }
            // Example: code X gives law entity 5; if two current admin orgs have corporateorg 5,
            // the map holds 5 -> null and the unit is not added.
            Long adminOrgId = lawEntityIdToAdminOrgIdMap.get(lawEntityId);
            if (adminOrgId != null) {
                result.put(entry.getKey(), adminOrgId);
                LOGGER.info("UnitMapAdminorgAutoOp: uniscid matched unitId[{}] -> lawEntityId[{}] -> adminOrgId[{}]",
                        entry.getKey(), lawEntityId, adminOrgId);
            } else {
                // 有多个匹配或无匹配
                LOGGER.debug("UnitMapAdminorgAutoOp: unitId[{}] lawEntityId[{}] matched non-unique admin org",
                        entry.getKey(), lawEntityId);
            }
        }
        return result;
    }

    /**
     * 方式二：名称精确匹配
     * <p>
     * 仅对 uniscid 未命中的单位使用
     *
     * @param unmatchedUnitIds  未匹配的监管单位 ID 集合
     * @param unitIdToName      监管单位 ID -> 名称 映射
     * @return 监管单位 ID -> 匹配到的管理组织 ID（无匹配或多匹配则为 null）
     */
    private Map<Long, Long> matchByName(final Set<Long> unmatchedUnitIds,
                                         final Map<Long, String> unitIdToName) {
        Map<Long, Long> result = new HashMap<Long, Long>();
        if (unmatchedUnitIds.isEmpty()) {
            return result;
        }
        // 收集所有需要查询的组织名称（去重）
        Set<String> unitNameSet = new HashSet<String>();
        for (Long unitId : unmatchedUnitIds) {
            String name = unitIdToName.get(unitId);
            // Units with an empty or missing name are left out of the query; the set means a name
            // shared by several units is queried once.
            if (!StringUtils.isEmpty(name)) {
                unitNameSet.add(name);
            }
        }
        if (unitNameSet.isEmpty()) {
            return result;
        }

        // 批量查询管理组织（按名称精确匹配）
        Map<String, Long> adminOrgNameToIdMap = queryAdminOrgsByNames(unitNameSet);

        // 组装结果：unitId -> adminorgid
        for (Long unitId : unmatchedUnitIds) {
            String name = unitIdToName.get(unitId);
            if (StringUtils.isEmpty(name)) {
                // Once any name is queried, failed units get an explicit null entry here. The
                // merge step reads this map with get, so an absent key and a null entry behave the
                // same.
                result.put(unitId, null);
                continue;
            }
            // This is exact string equality through a HashMap; a name held by two current admin
            // orgs maps to null and leaves the unit unmatched.
            Long adminOrgId = adminOrgNameToIdMap.get(name);
            result.put(unitId, adminOrgId);
            if (adminOrgId != null) {
                LOGGER.info("UnitMapAdminorgAutoOp: name matched unitId[{}] name[{}] -> adminOrgId[{}]",
                        unitId, name, adminOrgId);
            } else {
                LOGGER.debug("UnitMapAdminorgAutoOp: unitId[{}] name[{}] no unique admin org found", unitId, name);
            }
        }
        return result;
    }

    /**
     * 批量查询 hbss_lawentity 表，按 uniscid 匹配
     *
     * @param uniscids 待匹配的 uniscid 集合
     * @return uniscid -> lawentityid 映射（多匹配则为 null）
     */
    private Map<String, Long> batchQueryLawEntityByUniscids(final Set<String> uniscids) {
        // Matches law entities whose uniformsocialcreditcode equals one of the unit codes, in one
        // query for all codes.
        QFilter filter = new QFilter(FIELD_UNIFORMSOCIALCREDITCODE, "in", uniscids.toArray());
        DynamicObject[] results = BusinessDataServiceHelper.load(
                ENTITY_LAW_ENTITY,
                "id,uniformsocialcreditcode",
                new QFilter[]{filter}
        );
        Map<String, Long> uniscidToIdMap = new HashMap<String, Long>();
        if (results == null) {
            return uniscidToIdMap;
        }
        for (DynamicObject law : results) {
            String code = law.getString(FIELD_UNIFORMSOCIALCREDITCODE);
            // Rows with empty codes are ignored and take no part in the uniqueness check.
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            // Once a code is marked null it stays null, since containsKey is still true for a
            // third or later hit; for example, codes A, A, A give A -> null.
            if (uniscidToIdMap.containsKey(code)) {
                // 重复 uniscid，标记为 null（不唯一）
                uniscidToIdMap.put(code, null);
                LOGGER.debug("UnitMapAdminorgAutoOp: uniscid[{}] matched multiple law entities", code);
            } else {
                uniscidToIdMap.put(code, law.getLong("id"));
            }
        }
        return uniscidToIdMap;
    }

    /**
     * 批量查询 haos_adminorg 表，按 corporateorg + is_current_version=1 匹配（唯一匹配）
     *
     * @param lawEntityIds 法人实体 ID 集合
     * @return lawentityid -> adminorgid 映射（多匹配则为 null）
     */
    private Map<Long, Long> batchQueryAdminOrgByLawEntityIds(final Set<Long> lawEntityIds) {
        // Both filters must hold: corporateorg id in the set and iscurrentversion equal to "1".
        // Non-current versions of an organization therefore never count as duplicates.
        QFilter filter = new QFilter(FIELD_CORPORATEORG + ".id", "in", lawEntityIds.toArray());
        QFilter versionFilter = new QFilter(FIELD_IS_CURRENT_VERSION, "=", IS_CURRENT_VERSION_YES);
        DynamicObject[] results = BusinessDataServiceHelper.load(
                ENTITY_ADMIN_ORG,
                "id,corporateorg",
                new QFilter[]{filter, versionFilter}
        );
        Map<Long, Long> lawEntityIdToAdminOrgIdMap = new HashMap<Long, Long>();
        if (results == null) {
            return lawEntityIdToAdminOrgIdMap;
        }
        for (DynamicObject adminOrg : results) {
            DynamicObject corporateOrg = (DynamicObject) adminOrg.get(FIELD_CORPORATEORG);
            // An admin org whose corporateorg is null cannot be keyed and is skipped.
            if (corporateOrg == null) {
                continue;
            }
            Long lawEntityId = corporateOrg.getLong("id");
            // Same marking as for codes: the second org for a law entity turns its value to null,
            // and later ones keep it null.
            if (lawEntityIdToAdminOrgIdMap.containsKey(lawEntityId)) {
                // 同一 lawEntityId 对应多个组织，标记为 null（不唯一）
                lawEntityIdToAdminOrgIdMap.put(lawEntityId, null);
                LOGGER.debug("UnitMapAdminorgAutoOp: lawEntityId[{}] matched multiple admin orgs", lawEntityId);
            } else {
                lawEntityIdToAdminOrgIdMap.put(lawEntityId, adminOrg.getLong("id"));
            }
        }
        return lawEntityIdToAdminOrgIdMap;
    }

    /**
     * 按名称批量查询 haos_adminorg（is_current_version=1）
     *
     * @param adminOrgNames 待匹配的组织名称集合
     * @return name -> adminorgid 映射（多匹配则为 null）
     */
    private Map<String, Long> queryAdminOrgsByNames(final Set<String> adminOrgNames) {
        QFilter nameFilter = new QFilter(FIELD_ADMIN_ORG_NAME, "in", adminOrgNames.toArray());
        QFilter versionFilter = new QFilter(FIELD_IS_CURRENT_VERSION, "=", IS_CURRENT_VERSION_YES);
        // Names are matched through HRBaseServiceHelper.queryOriginalArray with the same
        // current-version filter, reading only id and name.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY_ADMIN_ORG);
        DynamicObject[] results = helper.queryOriginalArray(
                "id,name",
                new QFilter[]{nameFilter, versionFilter}
        );
        Map<String, Long> nameToIdMap = new HashMap<String, Long>();
        if (results == null) {
            return nameToIdMap;
        }
        for (DynamicObject adminOrg : results) {
            String name = adminOrg.getString(FIELD_ADMIN_ORG_NAME);
            if (StringUtils.isEmpty(name)) {
                continue;
            }
            // A name carried by two current admin orgs, for example orgs 30 and 31 both named N,
            // ends as N -> null, so neither is chosen.
            if (nameToIdMap.containsKey(name)) {
                // 同名多匹配，标记为不唯一
                nameToIdMap.put(name, null);
                LOGGER.debug("UnitMapAdminorgAutoOp: admin org name[{}] matched multiple records", name);
            } else {
                nameToIdMap.put(name, adminOrg.getLong("id"));
            }
        }
        return nameToIdMap;
    }

    /**
     * 批量更新映射记录的 adminorg 字段
     *
     * @param mapRecords              原始映射记录集合
     * @param mapRecordToUnitId       record_id -> unitId 映射
     * @param unitIdToAdminOrgResult  unitId -> adminorgid 映射（无匹配则为 null）
     * @return 更新的记录数
     */
    private int updateMapRecords(
            final DynamicObject[] mapRecords,
            final Map<Long, Long> mapRecordToUnitId,
            final Map<Long, Long> unitIdToAdminOrgResult) {
        List<DynamicObject> toUpdateList = new ArrayList<DynamicObject>();
        for (DynamicObject record : mapRecords) {
            Long recordId = record.getLong("id");
            // Rows that had no supervisory unit have no entry here and are neither changed nor
            // saved.
            Long unitId = mapRecordToUnitId.get(recordId);
            if (unitId == null) {
                continue;
            }
            Long adminOrgId = unitIdToAdminOrgResult.get(unitId);
            // Setting null clears any value already on the row when no unique match was found.
            record.set(FIELD_ADMINORG, adminOrgId);
            toUpdateList.add(record);
            if (adminOrgId != null) {
                LOGGER.info("UnitMapAdminorgAutoOp: recordId[{}] unitId[{}] -> adminOrgId[{}]",
                        recordId, unitId, adminOrgId);
            } else {
                LOGGER.info("UnitMapAdminorgAutoOp: recordId[{}] unitId[{}] admin org set to null",
                        recordId, unitId);
            }
        }
        // 批量保存
        if (!toUpdateList.isEmpty()) {
            // All changed rows are saved in one call, using the same records loaded in
            // executeAutoMap.
            SaveServiceHelper.save(toUpdateList.toArray(new DynamicObject[0]));
        }
        // The size counts rows set to null as well as matched rows.
        return toUpdateList.size();
    }
}
