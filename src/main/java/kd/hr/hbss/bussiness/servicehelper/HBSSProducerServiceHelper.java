/*
 * Answers a legal entity lookup by id with a two-level map; the inner map holds a status code and,
 * when the row is found, the row itself.
 */
package kd.hr.hbss.bussiness.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 基础服务对外提供的数据查询
 */
public final class HBSSProducerServiceHelper {

    private HBSSProducerServiceHelper() {
    }

    /**
     * 查询法人主体：{"data": {"code": 200, "data": 法人主体}}，不存在时code为404且无数据
     */
    public static Map<String, Object> getLawEntityInfoByEventId(long lawEntityId) {
        DynamicObject lawEntity = new HRBaseServiceHelper("hbss_lawentity").loadDynamicObject(new QFilter("id", "=", lawEntityId));
        Map<String, Object> data = new HashMap<>(4);
        // On 404 the inner "data" key is absent rather than null, so a caller tells the two cases
        // apart by code or by containsKey.
        data.put("code", lawEntity == null ? 404 : 200);
        if (lawEntity != null) {
            data.put("data", lawEntity);
        }
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", data);
        return result;
    }
}
