/*
 * Loads one hbss_scoresystem row by id through HRBaseServiceHelper; nothing is cached, so every
 * call runs a new query.
 */
package kd.hr.hbss.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 绩效等级系统应用服务
 */
public class ScoreSystemApplicationService {

    /**
     * 按id查询绩效等级系统，不存在时返回null
     */
    public DynamicObject loadOne(long id) {
        return new HRBaseServiceHelper("hbss_scoresystem").loadDynamicObject(new QFilter("id", "=", id));
    }
}
