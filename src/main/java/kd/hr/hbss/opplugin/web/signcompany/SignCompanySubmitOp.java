/*
 * Before the submit transaction begins, checks whether the first entity's primary key already
 * exists in hbss_signcompany. If it does, the whole batch is left untouched; otherwise saveHis
 * runs on each entity and the array is then passed once to markOrg with "save".
 */
package kd.hr.hbss.opplugin.web.signcompany;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 *  描述: 新增单据，提交前触发的插件
 **/
public final class SignCompanySubmitOp extends HRDataBaseOp {


    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        final DynamicObject[] dataEntities = e.getDataEntities();
        // Only the first entity is looked up, so its result decides for every entity in the array.
        if (isExists(dataEntities[0])) {
            return;
        }
        final SignCompanyHelper instance = SignCompanyHelper.getInstance();
        for (DynamicObject dataEntity : dataEntities) {
            instance.saveHis(dataEntity);
        }
        instance.markOrg(dataEntities, "save");
    }

    private boolean isExists(final DynamicObject dataEntity){
        final Object pkValue = dataEntity.getPkValue();
        final HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hbss_signcompany");
        return serviceHelper.isExists(pkValue);
    }
}
