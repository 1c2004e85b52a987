/*
 * Stand-in for the host platform: entity metadata, read from metadata.json (the project's) and
 * hostmetadata.json (the host's own entities) on the classpath.
 */
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.FieldProp;

public final class EntityMetadataCache {

    private static final JSONObject ENTITIES = new JSONObject();
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();

    static {
        for (String file : new String[]{"/metadata.json", "/hostmetadata.json"}) {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream(file)) {
                ENTITIES.putAll(JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private EntityMetadataCache() {
    }

    public static synchronized MainEntityType getDataEntityType(String name) {
        JSONObject entity = ENTITIES.getJSONObject(name);
        if (entity == null) {
            throw new IllegalArgumentException("no metadata for entity " + name);
        }
        return TYPES.computeIfAbsent(name, k -> new MainEntityType(k, properties(entity.getJSONObject("fields"))));
    }

    /** The metadata entry of an entity: fields, unique, recordlog, ops. */
    public static JSONObject getEntity(String name) {
        getDataEntityType(name);
        return ENTITIES.getJSONObject(name);
    }

    public static Set<String> getEntityNames() {
        return ENTITIES.keySet();
    }

    private static Map<String, IDataEntityProperty> properties(JSONObject fields) {
        Map<String, IDataEntityProperty> props = new LinkedHashMap<>();
        props.put("id", new FieldProp("id", "long", null, null));
        for (String name : fields.keySet()) {
            Object kind = fields.get(name);
            if (kind instanceof JSONObject && ((JSONObject) kind).containsKey("entry")) {
                DynamicObjectType rowType = new DynamicObjectType(name, properties(((JSONObject) kind).getJSONObject("entry")));
                props.put(name, new FieldProp(name, "entry", null, rowType));
            } else if (kind instanceof JSONObject) {
                Map<String, String> items = new LinkedHashMap<>();
                ((JSONObject) kind).getJSONObject("combo").forEach((value, caption) -> items.put(value, (String) caption));
                props.put(name, new ComboProp(name, items));
            } else if (((String) kind).startsWith("ref:")) {
                props.put(name, new FieldProp(name, "ref", ((String) kind).substring(4), null));
            } else {
                props.put(name, new FieldProp(name, (String) kind, null, null));
            }
        }
        return props;
    }
}
