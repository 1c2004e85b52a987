/*
 * Revise-operation plugin that loads the validity, legal-entity, modify-time and modifier fields
 * and checks the records with TaxUnitSaveValidator. Inside the operation transaction it writes the
 * whole batch back through a helper bound to hbss_taxunit.
 */
package kd.hr.hbss.opplugin.web.taxunit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.opplugin.validator.taxunit.TaxUnitSaveValidator;

/**
 * 纳税单位变更记录的对应的op
 */
 public final class TaxUnitReviseOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        final List<String> fieldKeys = e.getFieldKeys();
        // Only keys listed here are loaded onto the data entities, so the validator and the later
        // update both work on these values.
        fieldKeys.add("enable");// 是否有效
        fieldKeys.add("lawentity");// 法人实体
        fieldKeys.add("modifytime");// 修改时间
        fieldKeys.add("modifier");// 修改人
    }


    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
        evt.addValidator(new TaxUnitSaveValidator());
    }

    /**
     * 在事务中更新纳税单位数据
     *
     * @param args 事务相关的参数
     */
    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        final DynamicObject[] dataEntities = args.getDataEntities();
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_taxunit");
        // All entities go to the helper in one update call made within the operation transaction.
        serviceHelper.update(dataEntities);
    }
}
