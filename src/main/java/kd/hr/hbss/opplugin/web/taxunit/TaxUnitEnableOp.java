/*
 * Enable-operation plugin that loads the legal-entity field into the records and registers
 * TaxUnitEnableValidator to check them.
 */
package kd.hr.hbss.opplugin.web.taxunit;

import java.util.List;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.opplugin.validator.taxunit.TaxUnitEnableValidator;

/**
 * 纳税单位-启用OP
 */
 public final class TaxUnitEnableOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        final List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("lawentity");// 法人实体
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        // super.onAddValidators is not called here, so only this validator is added by this
        // plugin.
        evt.addValidator(new TaxUnitEnableValidator());
    }

}
