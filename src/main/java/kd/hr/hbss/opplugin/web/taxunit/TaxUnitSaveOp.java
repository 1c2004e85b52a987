/*
 * Save-operation plugin for tax units that loads the validity and legal-entity fields, adds
 * TaxUnitSaveValidator and may first drop the framework's unique-name check. Whether duplicate
 * names are allowed comes from the isnamerepeat option variable. If it is unset, it is filled once
 * from TaxUnitServiceHelper and cached on the option as "1" or "0". When it is "1", every
 * CompositePKValidator whose rule is GroupFieldUnique over the single field name is removed from
 * the validator list, while other composite-key rules stay in force.
 */
package kd.hr.hbss.opplugin.web.taxunit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.service.operation.validate.CompositePKValidator;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.bussiness.servicehelper.taxunit.TaxUnitServiceHelper;
import kd.hr.hbss.opplugin.validator.taxunit.TaxUnitSaveValidator;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections4.CollectionUtils;

/**
 * 对于纳税单位的保存操作
 */
 public final class TaxUnitSaveOp extends HRDataBaseOp {

    /**
     * Keys read from a composite-key validator's rule map, and the rule-type value that marks a
     * group-field uniqueness rule.
     */
    private static String RULE_TYPE_NAME = "GroupFieldUnique";
    private static String RULE_TYPE = "ruleType";
    private static String FIELDS = "fields";

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs e) {
        // 准备更新字段
        final List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("enable");
        fieldKeys.add("lawentity");
    }

    /**
     * 增加校验
     *
     * @param evt 校验相关的参数
     */
    @Override
    public void onAddValidators(final AddValidatorsEventArgs evt) {
       // Pruning runs before TaxUnitSaveValidator is added, so it only sees validators already in
       // the event's list.
       this.isNameRepeat(evt.getValidators());
        evt.addValidator(new TaxUnitSaveValidator());
    }

    /**
     * 名称是否重复的校验处理
     *
     * @param validators 参数
     */
    private void isNameRepeat(final List<AbstractValidator> validators) {
        // A null or empty list needs no pruning, and the option variable is then left unset.
        if (CollectionUtils.isEmpty(validators)) {
            return;
        }
        final OperateOption option = this.getOption();
        // A value already on the option takes precedence over the service lookup. Otherwise the
        // lookup result is stored so later reads in the same operation reuse it.
        String isNameRepeat = option.getVariableValue("isnamerepeat", null);
        if (isNameRepeat == null) {
            isNameRepeat = TaxUnitServiceHelper.getIsNameRepeat() ? "1" : "0";
            option.setVariableValue("isnamerepeat", isNameRepeat);
        }

        if (StringUtils.equals(isNameRepeat, "1")) {
            // An explicit iterator lets matching validators be removed while walking the list
            // without a ConcurrentModificationException.
            final Iterator<AbstractValidator> iterator = validators.iterator();
            while (iterator.hasNext()) {
                final AbstractValidator validator = iterator.next();
                if (validator instanceof CompositePKValidator) {
                    final CompositePKValidator pkValidator = (CompositePKValidator) validator;
                    final Map<String, Object> validation = pkValidator.getValidation();
                    final String ruleType = MapUtils.getString(validation, RULE_TYPE);
                    final Object fieldsObj = MapUtils.getObject(validation, FIELDS);
                    if (StringUtils.equals(ruleType, RULE_TYPE_NAME)
                            && fieldsObj != null) {
                        @SuppressWarnings("unchecked") final List<Map<String, String>> fields = (ArrayList<Map<String, String>>) fieldsObj;
                        // Only a rule over exactly one field with id name is dropped. A rule over
                        // name and number, for example, has two entries and is kept.
                        if (fields.size() == 1) {
                            final Map<String, String> fieldMap = fields.get(0);
                            if (fieldMap != null && StringUtils.equals(fieldMap.get("id"), "name")) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    }
}
