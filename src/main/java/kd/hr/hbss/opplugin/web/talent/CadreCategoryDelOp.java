/*
 * Delete-operation plugin that keeps the base validators and excludes one referencing entity id
 * from the reference check run on delete.
 */
package kd.hr.hbss.opplugin.web.talent;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 干部分类的删除
 */
public final class CadreCategoryDelOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 设置删除操作时，忽略 任免申请表 中已有的数据
        this.getOption().setVariableValue("ignorerefentityids", "soecadm_apprembase");
    }
}
