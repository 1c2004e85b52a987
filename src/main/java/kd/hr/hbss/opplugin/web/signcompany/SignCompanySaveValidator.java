/*
 * Keeps each legal entity on at most one sign company, checking the batch against all stored
 * companies and against itself.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 用工方保存校验：一个法人主体只能属于一个用工方
 */
public class SignCompanySaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        // 法人主体 -> 已占用的用工方
        Map<Long, Long> ownerByLawEntity = new HashMap<>(16);
        // All companies are read with no filter; if two stored rows share a legal entity, the one
        // read last owns it.
        for (DynamicObject stored : new HRBaseServiceHelper("hbss_signcompany").query("id,lawentity", new QFilter[0])) {
            ownerByLawEntity.put(stored.getLong("lawentity.id"), stored.getLong("id"));
        }
        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            long lawEntityId = dataEntity.getDataEntity().getLong("lawentity.id");
            long id = dataEntity.getDataEntity().getLong("id");
            // putIfAbsent returns the earlier owner, or else claims the entity for this row, so a
            // second row of the batch with the same entity is caught as well.
            Long owner = ownerByLawEntity.putIfAbsent(lawEntityId, id);
            // Legal entity 0 means none and never fails. If stored company 1 holds entity 10,
            // company 1 passes its own re-save, but a new row with entity 10 and a different id
            // fails.
            if (lawEntityId != 0L && owner != null && owner != id) {
                addErrorMessage(dataEntity, ResManager.loadKDString("该法人主体已被其他用工方使用。",
                        "SignCompanySaveValidator_0", "hrmp-hbss-opplugin"));
            }
        }
    }
}
