/*
 * Stand-in for the host platform: the reference check of a delete. A record may not be deleted
 * while a stored record of another entity refers to it, unless that entity is named in the option
 * variable ignorerefentityids (comma-separated), read when the check runs.
 */
package kd.bos.service.operation.validate;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public final class ReferenceValidator extends AbstractValidator {

    @Override
    public void validate() {
        List<String> ignored = Arrays.asList(getOption().getVariableValue("ignorerefentityids", "").split(","));
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            DynamicObject row = dataEntity.getDataEntity();
            for (String entity : EntityMetadataCache.getEntityNames()) {
                if (ignored.contains(entity)) {
                    continue;
                }
                for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(entity).getProperties().values()) {
                    if (row.getDataEntityType().getName().equals(((FieldProp) prop).getRefEntity())
                            && MemoryStore.load(entity, new QFilter(prop.getName() + ".id", "=", row.getPkValue())).length > 0) {
                        addErrorMessage(dataEntity, "Record " + row.getPkValue() + " is referenced by " + entity + ".");
                    }
                }
            }
        }
    }
}
