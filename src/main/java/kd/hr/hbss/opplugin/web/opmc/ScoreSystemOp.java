/*
 * Before the operation transaction, reloads the operated records by id, stamps each with the
 * current time as its create time, and saves them back.
 */
package kd.hr.hbss.opplugin.web.opmc;

import java.util.Arrays;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 绩效等级系统
 */
public class ScoreSystemOp extends HRDataBaseOp {
    private static final String DISABLE = "his_disable";

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // The entity type comes from the first data entity, so at least one entity is required and
        // all are loaded as that type.
        HRBaseServiceHelper helper = new HRBaseServiceHelper(args.getDataEntities()[0].getDataEntityType().getName());
        // The objects changed and saved below are these loaded copies, looked up by id, not the
        // incoming entities.
        DynamicObject[] dynamicObjects = helper.loadDynamicObjectArray(Arrays.stream(args.getDataEntities()).map(t -> t.get("id")).toArray(Object[]::new));
        for (DynamicObject dataEntity : dynamicObjects) {
            dataEntity.set("createtime", new Date());
        }
        helper.save(dynamicObjects);
    }
}
