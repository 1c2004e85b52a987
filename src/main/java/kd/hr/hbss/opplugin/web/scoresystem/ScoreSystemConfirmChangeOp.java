/*
 * On confirming a change, rebuilds the score intervals cached as a Base64 string on the first data
 * entity and saves copies of them. It then points the interval rows of both the operated score
 * system and its current version at the saved intervals. beginOperationTransaction deserializes
 * and saves the intervals, then hands the save result to updateCurrentAndVersion. That method
 * writes the references and updates both records together.
 */
package kd.hr.hbss.opplugin.web.scoresystem;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.bussiness.application.service.ScoreInterValApplicationService;
import kd.hr.hbss.bussiness.application.service.ScoreSystemApplicationService;

/**
 * 更新绩效档次($)
 *
 *
 */
public class ScoreSystemConfirmChangeOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Only the first entity's cache is read; a null or empty string means there are no
        // interval changes, and the whole step is skipped.
        String intervalCacheStr = dataEntities[0].getString("intervalbase64");
        if (!HRStringUtils.isEmpty(intervalCacheStr)) {
            DynamicObject[] interValArr = (DynamicObject[]) SerializationUtils.deSerializeFromBase64(intervalCacheStr);
            CloneUtils cloneUtils = new CloneUtils(false, true);
            List<DynamicObject> scoreInterValToSaveList = new ArrayList<>(16);
            for (DynamicObject interVal : interValArr) {
                // Each deserialized interval is cloned through CloneUtils, and the clones are
                // saved in their original order.
                DynamicObject clone = (DynamicObject) cloneUtils.clone(interVal);
                scoreInterValToSaveList.add(clone);
            }
            DynamicObject[] interValToSaveArr = scoreInterValToSaveList.toArray(new DynamicObject[0]);
            // The returned array feeds updateCurrentAndVersion, which links its elements to rows
            // by position.
            Object[] successPkIdArr = new ScoreInterValApplicationService().saveArr(interValToSaveArr);
            updateCurrentAndVersion(dataEntities[0], successPkIdArr);
        }
    }

    /**
     * 更新当前版本的绩效等级
     * 确认完成后，需要更新老的数据(当前版本的绩效等级把绩效档次引用正确)
     *
     * @param dataEntity    当前绩效等级
     * @param successPkIds  保存成功的绩效档次主键,数组顺序和传入的一致
     */
    private void updateCurrentAndVersion(DynamicObject dataEntity, Object[] successPkIds) {
        DynamicObject[] successDyArr = null;
        // saveArr is declared to return Object[]; references are written only when the runtime
        // array really is DynamicObject[], otherwise nothing is updated.
        if (successPkIds instanceof DynamicObject[]) {
            successDyArr = (DynamicObject[]) successPkIds;
        }
        if (successDyArr == null) {
            return;
        }
        ScoreSystemApplicationService scoreSystemApplicationService = new ScoreSystemApplicationService();
        // The current version is found through the operated entity's boid, so the new data and the
        // current version end up with the same interval references.
        DynamicObject currentDy = scoreSystemApplicationService.loadOne(dataEntity.getLong("boid"));
        DynamicObject[] scoreSystemArr = new DynamicObject[]{dataEntity, currentDy};
        for (DynamicObject scoreSystemDy : scoreSystemArr) {
            DynamicObjectCollection interValColl = scoreSystemDy.getDynamicObjectCollection("systeminterval");
            // Row i of systeminterval receives saved interval i: three saved intervals fill rows 0
            // to 2, so each collection needs at least that many rows.
            for (int i = 0; i < successDyArr.length; i++) {
                interValColl.get(i).set("scoreinterval", successDyArr[i]);
            }
        }
        // Both records are written with a single update call after all their references are set.
        SaveServiceHelper.update(scoreSystemArr);
    }
}
