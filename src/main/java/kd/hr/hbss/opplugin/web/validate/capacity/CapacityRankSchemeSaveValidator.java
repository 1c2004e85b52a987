/*
 * Save validator for capacity rank schemes that checks each scheme's entryentity rows. A scheme
 * with no rows, or with more than 100, gets a fatal error. A rank code or name already seen gets
 * an ordinary error. The seen-value sets and the two flags are created anew for each data entity,
 * so a code repeats only within its own scheme, and at most one error of each kind is raised per
 * scheme.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

public class CapacityRankSchemeSaveValidator  extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();

        for (ExtendedDataEntity dataEntity : getDataEntities()) {
            // 当前交互数据不能重复
            Set<String> numberSet = new HashSet(8);
            Set<String> nameSet = new HashSet(8);
            Boolean numberNoError = Boolean.TRUE;
            Boolean nameNoError = Boolean.TRUE;

            DynamicObject entity = dataEntity.getDataEntity();
            DynamicObjectCollection rankEntry = entity.getDynamicObjectCollection("entryentity");
            // The empty and over-limit checks do not skip the duplicate scan. An empty scheme
            // simply adds nothing to the sets.
            if (rankEntry.size() == 0) {
                addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("请添加等级信息。", "CapacityRankSchemeSaveValidator_0",
                                "hrmp-hbss-opplugin", new Object[0]));
            }
            if (rankEntry.size() > 100) {
                addFatalErrorMessage(dataEntity,
                        ResManager.loadKDString("已超过最大行数。", "CapacityRankSchemeSaveValidator_3",
                                "hrmp-hbss-opplugin", new Object[0]));
            }

                for (DynamicObject dynamicObject : rankEntry) {
                    String entryNumber = dynamicObject.getString("entrynumber");
                    String entryName = dynamicObject.getString("entryname");
                    // With rows A1, B2, A1, the third row finds A1 in numberSet and is reported. A
                    // fourth A1 adds no message because the flag is now false.
                    if (numberNoError && entryNumber != null && numberSet.contains(entryNumber.trim())) {
                        numberNoError = Boolean.FALSE;
                        this.addErrorMessage(dataEntity,
                                MessageFormat.format(ResManager.loadKDString("等级编码“{0}”已存在，请重新输入。","CapacityRankSchemeSaveValidator_1", "hrmp-hbss-opplugin", new Object[0]),
                                        entryNumber));
                    }

                    if (nameNoError && entryName != null && nameSet.contains(entryName.trim())) {
                        nameNoError = Boolean.FALSE;
                        this.addErrorMessage(dataEntity,
                                MessageFormat.format(ResManager.loadKDString("等级名称“{0}”已存在，请重新输入。","CapacityRankSchemeSaveValidator_2", "hrmp-hbss-opplugin", new Object[0]),
                                        entryName));
                    }

                    // Null codes and names are added as well, but the null guards above stop them
                    // from ever being reported.
                    numberSet.add(entryNumber == null ? null : entryNumber.trim());
                    nameSet.add(entryName == null ? null : entryName.trim());
                }

        }
    }
}
