/*
 * Overrides the pre-transaction hook only to delegate to the parent, so it behaves exactly like
 * HRDataBaseOp.
 */
package kd.hr.hbss.opplugin.web.opmc;

import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 绩效等级
 */
public class PerfLevelOp extends HRDataBaseOp {

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
    }

}
