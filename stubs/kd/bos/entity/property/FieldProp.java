/* Stand-in for the host platform: a field of an entity, with its kind from the metadata. */
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    /** text, long, date, localetext, ref, entry or combo */
    private final String kind;
    /** the referenced entity of a ref field */
    private final String refEntity;
    /** the row type of an entry field */
    private final DynamicObjectType entryType;

    public FieldProp(String name, String kind, String refEntity, DynamicObjectType entryType) {
        this.name = name;
        this.kind = kind;
        this.refEntity = refEntity;
        this.entryType = entryType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getRefEntity() {
        return refEntity;
    }

    public DynamicObjectType getEntryType() {
        return entryType;
    }
}
