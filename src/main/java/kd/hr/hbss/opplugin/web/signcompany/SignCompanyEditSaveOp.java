/*
 * Inside the save transaction, appends a change-history entry to the first record, saves history
 * through SignCompanyHelper, and re-marks organizations when the linked legal entity has changed.
 * To detect a change it compares the stored legal entity, read before the save commits, with the
 * incoming one. When operation logging is enabled for the form, the log manager is set up inside
 * the transaction and writes its entries after it.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.business.util.HRBaseDataConfigUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.bussiness.log.SignCompLogManager;

/**
 * 用工方信息保存后做如下动作：
 * ①插入历史记录
 * ②修改人员的标记组织
 */
public final class SignCompanyEditSaveOp extends HRDataBaseOp {

    private static final String KEY_ENTRYENTITY = "entryentity";

    private static final String LAWENTITY = "lawentity";


    /**
     * Shared by both callbacks: init must run in beginOperationTransaction before batchInsertLog
     * runs in afterExecuteOperationTransaction.
     */
    private SignCompLogManager logManager = new SignCompLogManager();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();
        // 获取当前单据
        DynamicObject dataEntity = dataEntities[0];
        DynamicObjectCollection entryEntity = dataEntity.getDynamicObjectCollection(KEY_ENTRYENTITY);
        // The new entry copies the modify time, reason, version id, change type and modifier from
        // the record, so it is saved together with the record itself.
        DynamicObject entryNew = entryEntity.addNew();
        // 新增一条变更记录分录
        entryNew.set("changedate", dataEntity.getDate("modifytime"));
        entryNew.set("chchangereason", dataEntity.getString("changereason"));
        entryNew.set("hisid", dataEntity.getLong("vid"));
        String changeType = dataEntity.getString("changetype");
        entryNew.set("chchangetype", changeType);
        entryNew.set("changeperson", dataEntity.get("modifier"));

        SignCompanyHelper signCompanyHelper = SignCompanyHelper.getInstance();
        signCompanyHelper.saveHis(dataEntity);
        // Change type 1, or an empty change type, skips organization re-marking entirely.
        if (HRStringUtils.isNotEmpty(changeType) && !HRStringUtils.equals(changeType, "1")) {
            // 变更类型不为1时，按法人主体的变化重新标记组织
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hbss_signcompany");
            Object pkValue = dataEntity.getPkValue();
            // Reads the legal entity currently stored under this id, which still holds the old
            // value because the new one has not been committed yet.
            DynamicObject[] oldDataEntity = hrBaseServiceHelper.query(LAWENTITY,
                    new QFilter[]{new QFilter("id", "=", pkValue)});
            // Cases: old set and new empty deletes marks using the old record; old empty and new
            // set saves marks with the new record; both set with different ids deletes the old
            // marks, then saves the new ones; unchanged or both empty does nothing.
            if (oldDataEntity.length > 0) {
                DynamicObject oldOrg = oldDataEntity[0].getDynamicObject(LAWENTITY);
                DynamicObject org = dataEntity.getDynamicObject(LAWENTITY);
                // 修改逻辑
                // 结果：用户标记工作组织为null
                if (oldOrg != null && org == null) {
                    signCompanyHelper.markOrg(oldDataEntity, "delete");
                } else if (oldOrg == null && org != null) {
                    // 结果： 标记工作组织赋值成功
                    signCompanyHelper.markOrg(dataEntities, "save");
                } else if (oldOrg != null && oldOrg.getLong("id") != org.getLong("id")) {
                    //结果：用户标记工作组织赋值成功
                    // 删除接口传老一份实体的数据id
                    signCompanyHelper.markOrg(oldDataEntity, "delete");
                    // 新增、编辑接口传新一份实体的数据id
                    signCompanyHelper.markOrg(dataEntities, "save");
                }
            }
        }
        // The first record's form decides whether logging is enabled for the whole batch.
        String formId = dataEntities[0].getDynamicObjectType().getName();
        if (HRBaseDataConfigUtil.getRecordLog(formId)) {
            logManager.init(dataEntities[0].getDynamicObjectType(), dataEntities, e.getOperationKey());
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        DynamicObject[] dys = e.getDataEntities();
        // With no data entities there is no form to check, so no log is written.
        if (dys.length == 0) {
            return;
        }
        String formId = dys[0].getDynamicObjectType().getName();
        if (HRBaseDataConfigUtil.getRecordLog(formId)) {
            logManager.batchInsertLog(dys);
        }
    }
}
