/*
 * When a score system is saved, restores the intervals cached as Base64 on the first data entity
 * and saves them. Each saved interval is then linked to the matching systeminterval row of every
 * data entity.
 */
package kd.hr.hbss.opplugin.web.scoresystem;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.bussiness.application.service.ScoreInterValApplicationService;

/**
 * 绩效等级系统保存操作($)
 *
 *
 */
public class ScoreSystemSaveOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        DynamicObject scoreSystemDy = dataEntities[0];
        String interValCacheStr = (String) scoreSystemDy.get("intervalbase64");
        // Only a null cache skips the step; any non-null string is deserialized as a DynamicObject
        // array.
        if (interValCacheStr != null) {
            DynamicObject[] interValArr = (DynamicObject[]) SerializationUtils.deSerializeFromBase64(interValCacheStr);
            // Each element of the result is the saved interval for the same position in
            // interValArr.
            DynamicObject[] successPkIdArr = (DynamicObject[]) new ScoreInterValApplicationService().saveArr(interValArr);
            // A null or empty result leaves every row untouched.
            if (successPkIdArr != null && successPkIdArr.length > 0) {
                // Every data entity gets the same references, not just the first, whose cache was
                // read: with two saved intervals, rows 0 and 1 of each entity are set.
                for (DynamicObject scoreSystemDyn : dataEntities) {
                    DynamicObjectCollection interValColl = scoreSystemDyn.getDynamicObjectCollection("systeminterval");
                    for (int i = 0; i < successPkIdArr.length; i++) {
                        interValColl.get(i).set("scoreinterval", successPkIdArr[i]);
                    }
                }
            }
        }
    }
}
