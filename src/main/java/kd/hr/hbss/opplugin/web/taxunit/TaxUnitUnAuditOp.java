package kd.hr.hbss.opplugin.web.taxunit;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.opplugin.validator.taxunit.TaxUnitUnAuditValidator;

/**
 * 反审核OP
 */
 public final class TaxUnitUnAuditOp extends HRDataBaseOp {

    /**
     * 增加校验
     *
     * @param evt 校验相关的参数
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        // 反审核所做的校验
        evt.addValidator(new TaxUnitUnAuditValidator());
    }

}
