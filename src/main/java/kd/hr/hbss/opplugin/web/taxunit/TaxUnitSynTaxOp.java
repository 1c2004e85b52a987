/*
 * Operation plugin that, on the donothing_syntax key, passes the selected tax units to
 * IHSASService.createTaxApiTask in the swc/hsas service inside the operation transaction. The
 * fields prepared below (taxpayer number, declare password, admin-division number, status and
 * validity) are what the passed objects carry.
 */
package kd.hr.hbss.opplugin.web.taxunit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * 纳税单位--同步个税OP
 */
public class TaxUnitSynTaxOp extends HRDataBaseOp {

    private static final String OP_SYNTAX = "donothing_syntax";

    /**
     * 属性字段
     *
     * @param e 参数
     */
    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        // 准备更新字段
        final List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("taxpayernum");
        fieldKeys.add("declarepwd");
        fieldKeys.add("admindivision.number");
        fieldKeys.add("status");
        fieldKeys.add("enable");
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        final String operateKey = args.getOperationKey();
        final DynamicObject[] dataObjs = args.getDataEntities();
        // Any other operation key reaches the empty default and does nothing beyond the base call.
        switch (operateKey) {
            case OP_SYNTAX:
                this.synTaxEvent(dataObjs);
                break;
            default:
        }
    }

    /**
     * 调用薪资服务创建个税同步任务
     *
     * @param dataObjs 纳税单位数据
     */
    private void synTaxEvent(final DynamicObject[] dataObjs) {
        // The task type is sent as the string "240", together with the record list and an empty
        // third argument map.
        final String taskTypeEnumStr = "240";
        // The array is copied into a growable ArrayList rather than passed as the fixed-size
        // Arrays.asList view.
        final List<DynamicObject> bizData = new ArrayList<>(Arrays.asList(dataObjs));
        DispatchServiceHelper.invokeBizService("swc", "hsas"
                , "IHSASService", "createTaxApiTask", new Object[]{taskTypeEnumStr, bizData, new HashMap(0)});
    }

}
