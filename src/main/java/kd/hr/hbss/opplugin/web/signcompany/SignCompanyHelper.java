/*
 * Provides two actions used around sign company operations, through one shared instance that has
 * no fields. saveHis copies a company into a new hbss_signcompanyhis row, saves it and points the
 * company's vid at it. markOrg sends the ids and legal entity ids of a whole batch to the person
 * service in one dispatched call.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 用工方工具类：保存历史记录、标记人员的工作组织
 */
public final class SignCompanyHelper {

    private static final SignCompanyHelper INSTANCE = new SignCompanyHelper();

    private SignCompanyHelper() {
    }

    public static SignCompanyHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 保存用工方的历史记录，并把历史记录id写回用工方的vid
     *
     * @param signCompany 用工方
     */
    public void saveHis(DynamicObject signCompany) {
        DynamicObject his = BusinessDataServiceHelper.newDynamicObject("hbss_signcompanyhis");
        // Every field of the history type is copied by name except id and boid; boid is set next,
        // to the company's key.
        for (String field : his.getDataEntityType().getProperties().keySet()) {
            if (!"id".equals(field) && !"boid".equals(field)) {
                his.set(field, signCompany.get(field));
            }
        }
        his.set("boid", signCompany.getPkValue());
        DynamicObject saved = (DynamicObject) SaveServiceHelper.save(new DynamicObject[]{his})[0];
        // Only the in-memory company is changed here; its vid is stored when the caller saves it.
        signCompany.set("vid", saved.getPkValue());
    }

    /**
     * 调用人员服务，按用工方关联的法人主体标记(save)或清除(delete)人员的工作组织
     *
     * @param signCompanies 用工方
     * @param mode          save 或 delete
     */
    public void markOrg(DynamicObject[] signCompanies, String mode) {
        List<Long> signCompanyIds = new ArrayList<>(signCompanies.length);
        // The two lists run in parallel: index i of each belongs to the same company, and a
        // company without a legal entity adds 0.
        List<Long> lawEntityIds = new ArrayList<>(signCompanies.length);
        for (DynamicObject signCompany : signCompanies) {
            signCompanyIds.add(signCompany.getLong("id"));
            lawEntityIds.add(signCompany.getLong("lawentity.id"));
        }
        DispatchServiceHelper.invokeBizService("hrmp", "hrpi", "IHRPIPersonService", "markWorkOrg",
                signCompanyIds, lawEntityIds, mode);
    }
}
