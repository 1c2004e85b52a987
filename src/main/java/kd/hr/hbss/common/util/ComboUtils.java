/*
 * Turns the stored value of a combo field into that option's caption.
 */
package kd.hr.hbss.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.property.ComboProp;

/**
 * 下拉字段工具类
 */
public final class ComboUtils {

    private ComboUtils() {
    }

    /**
     * 数据当前值对应的下拉选项名称
     */
    public static String getComboOptionLocaleName(DynamicObject dataEntity, String field) {
        // Throws ClassCastException if the named field is not a combo property.
        ComboProp property = (ComboProp) dataEntity.getDataEntityType().getProperties().get(field);
        return property.getComboItems().get(dataEntity.getString(field));
    }
}
