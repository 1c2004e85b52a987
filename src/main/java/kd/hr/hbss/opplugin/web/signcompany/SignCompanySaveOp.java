/*
 * Adds SignCompanySaveValidator, then inside the save transaction records history for each record
 * and marks the organization of all records in a single save-mode call.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 用工方信息保存后做如下动作：
 * ①保存历史记录
 * ②修改人员的标记组织
 */
public final class SignCompanySaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The validator is registered here, so every save that goes through this plugin is checked
        // by SignCompanySaveValidator.
        e.addValidator(new SignCompanySaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();

        SignCompanyHelper signCompanyHelper = SignCompanyHelper.getInstance();

        for (DynamicObject dataEntity : dataEntities) {
            //保存历史记录
            signCompanyHelper.saveHis(dataEntity);
        }
        //标记工作组织
        signCompanyHelper.markOrg(dataEntities, "save");

    }
}
