/* Stand-in for the host platform: the type of an entity or of its entry rows. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType implements Serializable {

    private final String name;
    private final Map<String, IDataEntityProperty> properties;

    public DynamicObjectType(String name, Map<String, IDataEntityProperty> properties) {
        this.name = name;
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }
}
