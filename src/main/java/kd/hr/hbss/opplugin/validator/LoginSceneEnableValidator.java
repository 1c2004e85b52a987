/*
 * Rejects enabling or disabling a login scene that is already in the target state.
 */
package kd.hr.hbss.opplugin.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 登录场景 启用/停用校验：数据已处于目标状态时不允许重复操作
 */
public class LoginSceneEnableValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // Any operation key other than "enable" is treated as disable, with target "0".
        boolean enable = HRStringUtils.equals(getOperateKey(), "enable");
        String target = enable ? "1" : "0";
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // The stored value is compared as a string: enabling a row whose enable is "1" adds
            // the error, and enabling one with "0" passes.
            if (HRStringUtils.equals(dataEntity.getDataEntity().getString("enable"), target)) {
                addErrorMessage(dataEntity, enable
                        ? ResManager.loadKDString("数据已是启用状态，无需再次启用。", "LoginSceneEnableValidator_0", "hrmp-hbss-opplugin")
                        : ResManager.loadKDString("数据已是停用状态，无需再次停用。", "LoginSceneEnableValidator_1", "hrmp-hbss-opplugin"));
            }
        }
    }
}
