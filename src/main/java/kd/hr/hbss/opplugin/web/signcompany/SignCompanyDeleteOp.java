/*
 * Before the delete transaction commits, asks SignCompanyHelper to update the marked organization
 * of every record being deleted, using delete mode.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

public final class SignCompanyDeleteOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        SignCompanyHelper.getInstance().markOrg(dataEntities, "delete");
    }
}
