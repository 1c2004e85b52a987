/*
 * Reads from the hbss_taxunitparam parameter row whether tax unit names may repeat.
 */
package kd.hr.hbss.bussiness.servicehelper.taxunit;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 纳税单位服务
 */
public final class TaxUnitServiceHelper {

    private TaxUnitServiceHelper() {
    }

    /**
     * 参数设置：纳税单位名称是否允许重复，未设置时不允许
     */
    public static boolean getIsNameRepeat() {
        // Takes one row with no filter and loads only isnamerepeat.
        DynamicObject param = new HRBaseServiceHelper("hbss_taxunitparam").queryOne("isnamerepeat", new QFilter[0]);
        // True only for the exact string "1"; no row, null or any other value gives false.
        return param != null && HRStringUtils.equals(param.getString("isnamerepeat"), "1");
    }
}
