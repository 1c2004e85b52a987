/*
 * Allows unaudit only for tax units whose status is "C".
 */
package kd.hr.hbss.opplugin.validator.taxunit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 纳税单位反审核校验：只有已审核的数据才能反审核
 */
public class TaxUnitUnAuditValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // Any other status, including null or empty, adds the error for that row; each row is
            // checked on its own.
            if (!HRStringUtils.equals(dataEntity.getDataEntity().getString("status"), "C")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("只有已审核的数据才能反审核。",
                        "TaxUnitUnAuditValidator_0", "hrmp-hbss-opplugin"));
            }
        }
    }
}
