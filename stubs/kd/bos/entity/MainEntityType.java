/* Stand-in for the host platform: the type of a main entity. */
package kd.bos.entity;

import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public final class MainEntityType extends DynamicObjectType {

    public MainEntityType(String name, Map<String, IDataEntityProperty> properties) {
        super(name, properties);
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return getProperties();
    }
}
