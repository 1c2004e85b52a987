/*
 * Delete-operation plugin that keeps the base validators, then tells the delete-time reference
 * check to skip references held by two entity ids.
 */
package kd.hr.hbss.opplugin.web.talent;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 任免原因 OP
 */
public final class AppointReasonDelOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 设置删除操作时，忽略 干部提名表、任免关系表 中的关系
        this.getOption().setVariableValue("ignorerefentityids",
                "cadm_nominatebasebill,hrpi_appointremoverel");
    }

}
