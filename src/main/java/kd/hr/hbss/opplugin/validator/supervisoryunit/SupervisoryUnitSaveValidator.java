/*
 * Checks the format of each supervisory unit's credit code before save.
 */
package kd.hr.hbss.opplugin.validator.supervisoryunit;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 监管单位保存校验：统一社会信用代码为18位数字或大写字母
 */
public class SupervisoryUnitSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            String uniscid = dataEntity.getDataEntity().getString("uniscid");
            // An empty code is allowed. matches needs the whole string to fit, so 17 characters,
            // 19 characters or any lowercase letter fail, and exactly 18 digits or uppercase
            // letters pass.
            if (HRStringUtils.isNotEmpty(uniscid) && !uniscid.matches("[0-9A-Z]{18}")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("统一社会信用代码须为18位数字或大写字母。",
                        "SupervisoryUnitSaveValidator_0", "hrmp-hbss-opplugin"));
            }
        }
    }
}
