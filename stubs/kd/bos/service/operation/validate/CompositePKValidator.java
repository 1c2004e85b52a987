/*
 * Stand-in for the host platform: the unique rule of a save, over one or more fields. A record whose
 * values of those fields equal those of another stored record, or of an earlier one in the batch,
 * gets an error.
 */
package kd.bos.service.operation.validate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.MemoryStore;

public final class CompositePKValidator extends AbstractValidator {

    private final List<String> fields;

    public CompositePKValidator(List<String> fields) {
        this.fields = fields;
    }

    public Map<String, Object> getValidation() {
        List<Map<String, String>> fieldList = new ArrayList<>();
        for (String field : fields) {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("id", field);
            fieldList.add(fieldMap);
        }
        Map<String, Object> validation = new HashMap<>();
        validation.put("ruleType", "GroupFieldUnique");
        validation.put("fields", fieldList);
        return validation;
    }

    @Override
    public void validate() {
        Set<List<String>> seen = new HashSet<>();
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject row = dataEntity.getDataEntity();
            List<String> key = key(row);
            boolean stored = Arrays.stream(MemoryStore.load(row.getDataEntityType().getName()))
                    .anyMatch(other -> other.getLong("id") != row.getLong("id") && key(other).equals(key));
            if (!seen.add(key) || stored) {
                addErrorMessage(dataEntity, fields + " " + key + " already exists.");
            }
        }
    }

    private List<String> key(DynamicObject row) {
        List<String> key = new ArrayList<>();
        for (String field : fields) {
            Object value = row.get(field);
            key.add(String.valueOf(value instanceof DynamicObject ? ((DynamicObject) value).get("id") : value));
        }
        return key;
    }
}
