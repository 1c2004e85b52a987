/*
 * Serves as the shared base for the operation tests. Before each test it empties the memory store
 * and the records of dispatched calls and sent messages, then sets the current user to USER, so no
 * test sees another test's rows or calls. The helpers build rows, save them directly, load them
 * back and run operations through OperationServiceHelper.
 */
package kd.hr.hbss;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;

/** Runs operations through the stand-in host on a cleared store. */
public abstract class OpTestSupport {

    /**
     * Also the user that the editsave tests expect as log operator and as change person.
     */
    protected static final long USER = 7L;

    @BeforeEach
    void clearStore() {
        MemoryStore.clear();
        DispatchServiceHelper.CALLS.clear();
        MessageCenterServiceHelper.SENT.clear();
        RequestContext.get().setCurrUserId(USER);
    }

    /**
     * Arguments come in name/value pairs: row(E, "name", "A", "enable", "0") sets two fields, and
     * an odd count throws on the last name.
     */
    protected static DynamicObject row(String entity, Object... fieldValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            row.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        return row;
    }

    /** A row written straight to the store; returns its id. */
    protected static long stored(String entity, Object... fieldValues) {
        // The id is read off the passed row once it has been saved.
        DynamicObject row = row(entity, fieldValues);
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row.getLong("id");
    }

    protected static DynamicObject load(String entity, long id) {
        // Returns the first match, or null when no stored row has the id.
        DynamicObject[] rows = MemoryStore.load(entity, new QFilter("id", "=", id));
        return rows.length == 0 ? null : rows[0];
    }

    protected static DynamicObject[] all(String entity) {
        return MemoryStore.load(entity);
    }

    protected static OperationResult run(String op, String entity, DynamicObject... rows) {
        return run(op, entity, OperateOption.create(), rows);
    }

    protected static OperationResult run(String op, String entity, OperateOption option, DynamicObject... rows) {
        return OperationServiceHelper.executeOperate(op, entity, rows, option);
    }

    /** The last argument (the mode) of each dispatched call with the given method, in order. */
    protected static List<Object> calls(String method) {
        // Each recorded call is a list with the method name at index 3 and the mode last, so a
        // markWorkOrg call made on delete yields "delete".
        return DispatchServiceHelper.CALLS.stream().filter(call -> call.get(3).equals(method))
                .map(call -> call.get(call.size() - 1)).collect(Collectors.toList());
    }

    protected static Date date(String text) {
        try {
            // The checked ParseException is rethrown unchecked so that tests can build dates
            // inline; "2020-05-01" gives midnight in the default time zone.
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
