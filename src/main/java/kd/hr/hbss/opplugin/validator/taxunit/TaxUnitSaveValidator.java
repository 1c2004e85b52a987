/*
 * Keeps each legal entity on at most one enabled tax unit. Each row that has a legal entity and
 * that isEnabled counts as enabled is checked against enabled stored units and against earlier
 * rows of the same batch. TaxUnitEnableValidator overrides isEnabled so that every row counts.
 */
package kd.hr.hbss.opplugin.validator.taxunit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 纳税单位保存校验：同一法人实体只能被一个有效的纳税单位使用
 */
public class TaxUnitSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_taxunit");
        Set<Long> usedLawEntityIds = new HashSet<>(16);
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject taxUnit = dataEntity.getDataEntity();
            long lawEntityId = taxUnit.getLong("lawentity.id");
            // Skipped rows do not claim their legal entity in usedLawEntityIds.
            if (lawEntityId == 0L || !isEnabled(taxUnit)) {
                continue;
            }
            DynamicObject[] enabledUnits = serviceHelper.query("id", new QFilter[]{
                    new QFilter("lawentity.id", "=", lawEntityId), new QFilter("enable", "=", "1")});
            // The row's own stored copy is ignored by id, so re-saving an enabled unit with the
            // same legal entity passes.
            boolean heldByOther = Arrays.stream(enabledUnits).anyMatch(unit -> unit.getLong("id") != taxUnit.getLong("id"));
            // add runs first and claims the entity even when the row fails. Two enabled rows for
            // entity 10 in one batch leave the second with the error even if the store is empty.
            if (!usedLawEntityIds.add(lawEntityId) || heldByOther) {
                addErrorMessage(dataEntity, ResManager.loadKDString("该法人实体已被其他有效的纳税单位使用。",
                        "TaxUnitSaveValidator_0", "hrmp-hbss-opplugin"));
            }
        }
    }

    /**
     * 该纳税单位在操作后是否有效
     *
     * @param taxUnit 纳税单位
     * @return 是否有效
     */
    protected boolean isEnabled(DynamicObject taxUnit) {
        return HRStringUtils.equals(taxUnit.getString("enable"), "1");
    }
}
