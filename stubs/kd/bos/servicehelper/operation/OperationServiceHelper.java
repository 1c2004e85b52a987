/*
 * Stand-in for the host platform: the operation runner. It reads the operation's type and its
 * registered classes from the metadata and runs the events in the host's order: ids, plug-ins
 * created with the option, onPreparePropertys, the validators (the host's own, the plug-ins', the
 * registered ones), then - only when none reported an error - beforeExecuteOperationTransaction,
 * beginOperationTransaction, the operation's own action and afterExecuteOperationTransaction.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.operation.validate.CompositePKValidator;
import kd.bos.service.operation.validate.ReferenceValidator;
import kd.bos.servicehelper.MemoryStore;

public final class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String opKey, String entity, DynamicObject[] rows, OperateOption option) {
        JSONObject metadata = EntityMetadataCache.getEntity(entity);
        JSONObject op = metadata.getJSONObject("ops").getJSONObject(opKey);
        if (op == null) {
            throw new IllegalArgumentException(entity + " has no operation " + opKey);
        }
        String type = op.getString("type");
        Arrays.stream(rows).forEach(MemoryStore::assignIds);
        List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
        List<AbstractValidator> registered = new ArrayList<>();
        for (Object className : op.getJSONArray("plugins")) {
            Object instance = create((String) className);
            if (instance instanceof AbstractValidator) {
                registered.add((AbstractValidator) instance);
            } else {
                ((AbstractOperationServicePlugIn) instance).setOption(option);
                plugins.add((AbstractOperationServicePlugIn) instance);
            }
        }
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugins.forEach(plugin -> plugin.onPreparePropertys(prepare));

        List<AbstractValidator> validators = new ArrayList<>();
        if ("save".equals(type) && metadata.containsKey("unique")) {
            for (Object fields : metadata.getJSONArray("unique")) {
                validators.add(new CompositePKValidator(((JSONArray) fields).toJavaList(String.class)));
            }
        } else if ("delete".equals(type)) {
            validators.add(new ReferenceValidator());
        }
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs(validators);
        plugins.forEach(plugin -> plugin.onAddValidators(addValidators));
        validators.addAll(registered);
        ExtendedDataEntity[] dataEntities = Arrays.stream(rows).map(ExtendedDataEntity::new).toArray(ExtendedDataEntity[]::new);
        List<String> errors = new ArrayList<>();
        for (AbstractValidator validator : validators) {
            validator.initialize(opKey, option, dataEntities);
            validator.validate();
            errors.addAll(validator.getErrors());
        }
        if (!errors.isEmpty()) {
            return new OperationResult(false, errors);
        }

        plugins.forEach(plugin -> plugin.beforeExecuteOperationTransaction(new BeforeOperationArgs(opKey, rows)));
        // No database transaction is opened here, so an exception thrown later leaves rows already
        // written to the store, unlike the platform, which rolls its transaction back.
        plugins.forEach(plugin -> plugin.beginOperationTransaction(new BeginOperationTransactionArgs(opKey, rows)));
        act(type, rows);
        plugins.forEach(plugin -> plugin.afterExecuteOperationTransaction(new AfterOperationArgs(opKey, rows)));
        return new OperationResult(true, errors);
    }

    private static Object create(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    private static void act(String type, DynamicObject[] rows) {
        switch (type) {
            case "save":
                MemoryStore.save(rows);
                break;
            case "submit":
                Arrays.stream(rows).forEach(row -> row.set("status", "B"));
                MemoryStore.save(rows);
                break;
            case "audit":
                setField(rows, "status", "C");
                break;
            case "unaudit":
                setField(rows, "status", "A");
                break;
            case "enable":
                setField(rows, "enable", "1");
                break;
            case "disable":
                setField(rows, "enable", "0");
                break;
            case "delete":
                Arrays.stream(rows).forEach(MemoryStore::delete);
                break;
            case "donothing":
                break;
            default:
                throw new IllegalArgumentException("unknown operation type " + type);
        }
    }

    private static void setField(DynamicObject[] rows, String field, String value) {
        for (DynamicObject row : rows) {
            row.set(field, value);
            MemoryStore.setField(row, field, value);
        }
    }
}
