/* Stand-in for the host platform: deep copy of a record and its entry rows; references are shared. */
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public final class CloneUtils {

    private final boolean clearPk;

    /**
     * onlyDbProperty is ignored here, so all properties are copied; the platform's CloneUtils
     * copies only stored ones when it is true.
     */
    public CloneUtils(boolean onlyDbProperty, boolean clearPk) {
        this.clearPk = clearPk;
    }

    public Object clone(Object source) {
        DynamicObject src = (DynamicObject) source;
        DynamicObject copy = new DynamicObject(src.getDataEntityType());
        for (IDataEntityProperty prop : src.getDataEntityType().getProperties().values()) {
            Object value = src.get(prop.getName());
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(prop.getName());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add((DynamicObject) clone(row));
                }
            } else {
                copy.set(prop.getName(), value);
            }
        }
        if (clearPk) {
            copy.set("id", 0L);
        }
        return copy;
    }
}
