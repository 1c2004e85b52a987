/*
 * Stand-in for the host platform: a record, its values by property name. Getters follow dotted
 * paths through references; a reference is always held as a record (only its id until loaded);
 * reading or setting a property that the type lacks throws.
 */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldProp;

public class DynamicObject implements Serializable {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        values.put("id", 0L);
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            DynamicObject ref = getDynamicObject(path.substring(0, dot));
            return ref == null ? null : ref.get(path.substring(dot + 1));
        }
        FieldProp prop = (FieldProp) type.getProperties().get(path);
        if (prop == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + path);
        }
        if ("entry".equals(prop.getKind())) {
            return values.computeIfAbsent(path, k -> new DynamicObjectCollection(prop.getEntryType()));
        }
        return values.get(path);
    }

    public void set(String name, Object value) {
        FieldProp prop = (FieldProp) type.getProperties().get(name);
        if (prop == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        if (value instanceof Number && "long".equals(prop.getKind())) {
            value = ((Number) value).longValue();
        } else if (value != null && !(value instanceof DynamicObject) && "ref".equals(prop.getKind())) {
            DynamicObject ref = new DynamicObject(EntityMetadataCache.getDataEntityType(prop.getRefEntity()));
            ref.values.put("id", value instanceof Number ? (Object) ((Number) value).longValue() : value);
            value = ref;
        } else if (value instanceof String && "localetext".equals(prop.getKind())) {
            value = new LocaleString((String) value);
        }
        values.put(name, value);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public long getLong(String path) {
        Object value = get(path);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public Date getDate(String path) {
        return (Date) get(path);
    }

    public DynamicObject getDynamicObject(String path) {
        return (DynamicObject) get(path);
    }

    public LocaleString getLocaleString(String path) {
        return (LocaleString) get(path);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String path) {
        return (DynamicObjectCollection) get(path);
    }

    public Long getPkValue() {
        return getLong("id");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(type.getName()).append('{');
        values.forEach((k, v) -> {
            if (v != null) {
                sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ", ").append(k).append('=')
                        .append(v instanceof DynamicObject ? ((DynamicObject) v).get("id") : v);
            }
        });
        return sb.append('}').toString();
    }
}
