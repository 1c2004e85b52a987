/*
 * Saves score interval rows of hbss_scoreinterval in one batch and returns them in an array typed
 * as DynamicObject[].
 */
package kd.hr.hbss.bussiness.application.service;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 绩效档次应用服务
 */
public class ScoreInterValApplicationService {

    /**
     * 批量保存绩效档次
     *
     * @param interValArr 绩效档次
     * @return 保存后的绩效档次(DynamicObject[])，顺序与传入一致
     */
    public Object[] saveArr(DynamicObject[] interValArr) {
        Object[] saved = new HRBaseServiceHelper("hbss_scoreinterval").save(interValArr);
        // copyOf with DynamicObject[].class yields a new array whose runtime type is
        // DynamicObject[], so callers can cast the Object[] result.
        return Arrays.copyOf(saved, saved.length, DynamicObject[].class);
    }
}
