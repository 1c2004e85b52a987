/*
 * Stand-in for the host platform: the database, rows per entity kept in memory as copies.
 * Stored rows hold references as ids and dates as Timestamps; loaded rows are copies whose
 * references hold the referenced stored rows (or only the id where none is stored).
 */
package kd.bos.servicehelper;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;

public final class MemoryStore {

    /** How many levels of references a loaded row resolves. */
    private static final int DEPTH = 3;

    private static final Map<String, Map<Object, DynamicObject>> TABLES = new HashMap<>();

    private static long lastId;

    private MemoryStore() {
    }

    public static synchronized void clear() {
        TABLES.clear();
        lastId = 0;
    }

    /** Gives the row, and each of its entry rows, whose id is 0 the next id. */
    public static synchronized void assignIds(DynamicObject row) {
        long id = row.getLong("id");
        if (id == 0) {
            row.set("id", ++lastId);
        } else {
            lastId = Math.max(lastId, id);
        }
        for (IDataEntityProperty prop : row.getDataEntityType().getProperties().values()) {
            if (row.get(prop.getName()) instanceof DynamicObjectCollection) {
                row.getDynamicObjectCollection(prop.getName()).forEach(MemoryStore::assignIds);
            }
        }
    }

    public static synchronized DynamicObject[] save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            assignIds(row);
            table(row.getDataEntityType().getName()).put(row.getPkValue(), copy(row, 0));
        }
        return rows;
    }

    public static synchronized DynamicObject[] load(String entity, QFilter... filters) {
        return table(entity).values().stream().map(row -> copy(row, DEPTH))
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)))
                .toArray(DynamicObject[]::new);
    }

    public static synchronized void delete(DynamicObject row) {
        table(row.getDataEntityType().getName()).remove(row.getPkValue());
    }

    /** Changes one field of a stored row. */
    public static synchronized void setField(DynamicObject row, String field, Object value) {
        DynamicObject stored = table(row.getDataEntityType().getName()).get(row.getPkValue());
        if (stored != null) {
            stored.set(field, value);
        }
    }

    private static Map<Object, DynamicObject> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    private static DynamicObject copy(DynamicObject source, int depth) {
        DynamicObject copy = new DynamicObject(source.getDataEntityType());
        for (IDataEntityProperty prop : source.getDataEntityType().getProperties().values()) {
            String name = prop.getName();
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = copy.getDynamicObjectCollection(name);
                ((DynamicObjectCollection) value).forEach(row -> rows.add(copy(row, depth)));
            } else if (value instanceof DynamicObject) {
                Object id = ((DynamicObject) value).get("id");
                DynamicObject stored = depth > 0 ? table(((FieldProp) prop).getRefEntity()).get(id) : null;
                copy.set(name, stored == null ? id : copy(stored, depth - 1));
            } else if (value instanceof Date) {
                copy.set(name, new Timestamp(((Date) value).getTime()));
            } else {
                copy.set(name, value);
            }
        }
        return copy;
    }
}
