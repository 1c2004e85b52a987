/*
 * Delete-operation plugin that adds the base validators, then names one entity id whose references
 * the delete-time reference check ignores.
 */
package kd.hr.hbss.opplugin.web.talent;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 任免类型 OP
 */
public final class AppointTypeDelOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 设置删除操作时忽略引用检查的实体
        this.getOption().setVariableValue("ignorerefentityids", "soecadm_appremregbase");
    }
}
