/*
 * Does a user's part through the stand-in host: reads one JSON input file, stores its "data" rows,
 * runs each of its "run" operations through OperationServiceHelper.executeOperate, prints each
 * result, then the stored rows of each entity in "print".
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class Example {

    public static void main(String[] args) throws Exception {
        // The single argument is the path of the JSON input; with no argument, args[0] throws
        // before anything is read.
        JSONObject input = JSONObject.parseObject(Files.readString(Path.of(args[0])));
        // The user is set before any save or operation, so code that reads the current user id,
        // such as the operator written by SignCompLogManager, sees this value.
        RequestContext.get().setCurrUserId(input.getLongValue("user"));
        JSONObject data = input.getJSONObject("data");
        // All "data" rows are saved straight to the store before the first "run", so the id
        // lookups in rows() and the operations can find them.
        for (String entity : data.keySet()) {
            SaveServiceHelper.save(rows(entity, data.getJSONArray(entity)));
        }
        // Runs go in the order listed and share one store, so a later run can load rows that an
        // earlier one stored.
        for (Object item : input.getJSONArray("run")) {
            JSONObject run = (JSONObject) item;
            OperateOption option = OperateOption.create();
            JSONObject variables = run.getJSONObject("option");
            // The "option" object is optional; each value goes through String.valueOf, so a JSON
            // number 5 becomes the variable "5".
            if (variables != null) {
                variables.forEach((name, value) -> option.setVariableValue(name, String.valueOf(value)));
            }
            System.out.println("== " + run.getString("op") + " " + run.getString("entity") + ": " + OperationServiceHelper
                    .executeOperate(run.getString("op"), run.getString("entity"), rows(run.getString("entity"), run.getJSONArray("rows")), option));
        }
        // Each "print" entry is cast to String, so a non-string entry throws ClassCastException.
        for (Object entity : input.getJSONArray("print")) {
            System.out.println("== " + entity);
            for (DynamicObject row : MemoryStore.load((String) entity)) {
                System.out.println(row);
            }
        }
    }

    /** The rows of an entity; a row with the id of a stored row is that row with the given fields set over it. */
    private static DynamicObject[] rows(String entity, JSONArray json) throws ParseException {
        List<DynamicObject> rows = new ArrayList<>();
        for (Object item : json) {
            // The item's id is looked up in the store; an id that matches no stored row starts
            // from a fresh object of the entity instead.
            DynamicObject[] stored = MemoryStore.load(entity, new QFilter("id", "=", ((JSONObject) item).getLongValue("id")));
            DynamicObject row = stored.length > 0 ? stored[0] : BusinessDataServiceHelper.newDynamicObject(entity);
            // Only the keys present in the item are set, so a stored row keeps all its other
            // fields.
            fill(row, (JSONObject) item);
            rows.add(row);
        }
        return rows.toArray(new DynamicObject[0]);
    }

    private static void fill(DynamicObject row, JSONObject json) throws ParseException {
        for (String name : json.keySet()) {
            // The property named by each key is cast to FieldProp, and its kind picks how the JSON
            // value is converted.
            FieldProp prop = (FieldProp) row.getDataEntityType().getProperties().get(name);
            Object value = json.get(name);
            if ("entry".equals(prop.getKind())) {
                for (Object entryRow : (JSONArray) value) {
                    // Each element becomes a new entry row appended by addNew and filled by the
                    // same rules, so entry rows already on a stored row stay ahead of the new
                    // ones.
                    fill(row.getDynamicObjectCollection(name).addNew(), (JSONObject) entryRow);
                }
            } else if ("date".equals(prop.getKind())) {
                // Dates must be strings in yyyy-MM-dd form; "2020-05-01" gives midnight of that
                // day in the default time zone, and any other form throws ParseException out of
                // main.
                row.set(name, new SimpleDateFormat("yyyy-MM-dd").parse((String) value));
            } else if (value instanceof JSONObject) {
                JSONObject nested = (JSONObject) value;
                // An object value {"entity": ..., "rows": [...]} is built into rows of that entity
                // with the same id lookup and stored as their Base64 serialization, the same form
                // that ScoreSystemOpTest.system puts in intervalbase64.
                row.set(name, SerializationUtils.serializeToBase64(rows(nested.getString("entity"), nested.getJSONArray("rows"))));
            } else {
                row.set(name, value);
            }
        }
    }
}
