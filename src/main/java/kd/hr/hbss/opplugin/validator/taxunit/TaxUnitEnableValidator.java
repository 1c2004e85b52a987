/*
 * Runs the save check for the enable operation, counting every row as enabled whatever its stored
 * enable value.
 */
package kd.hr.hbss.opplugin.validator.taxunit;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 纳税单位启用校验：启用的数据按保存的规则校验法人实体
 */
public class TaxUnitEnableValidator extends TaxUnitSaveValidator {

    @Override
    protected boolean isEnabled(DynamicObject taxUnit) {
        return true;
    }
}
