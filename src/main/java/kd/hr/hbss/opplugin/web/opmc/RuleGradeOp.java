/*
 * Its single override just calls the parent hook, so all of this operation's behaviour comes from
 * HRDataBaseOp.
 */
package kd.hr.hbss.opplugin.web.opmc;

import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 规则档次
 */
public class RuleGradeOp extends HRDataBaseOp {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
    }

}
