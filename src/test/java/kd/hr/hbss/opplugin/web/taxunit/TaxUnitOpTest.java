/*
 * Runs the tax unit's enable, save, revise, audit, unaudit and sync operations against stored test
 * data, and checks the messages, stored values and recorded service calls. A legal entity may back
 * only one enabled unit, whether the other unit is already stored or sits in the same batch.
 * Repeated names are allowed once hbss_taxunitparam permits them, unless the operation's option
 * says otherwise. One test calls the save plugin's onAddValidators directly to see how it edits
 * the validator list.
 */
package kd.hr.hbss.opplugin.web.taxunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.service.operation.validate.CompositePKValidator;
import kd.hr.hbss.OpTestSupport;
import kd.hr.hbss.opplugin.validator.taxunit.TaxUnitSaveValidator;

class TaxUnitOpTest extends OpTestSupport {

    private static final String UNIT = "hbss_taxunit";
    private static final String HELD = "该法人实体已被其他有效的纳税单位使用。";

    @Test
    void enableRefusesALegalEntityHeldByAnotherEnabledUnit() {
        long law = stored("hbss_lawentity", "name", "L1");
        stored(UNIT, "name", "T1", "enable", "1", "lawentity", law);
        long held = stored(UNIT, "name", "T2", "enable", "0", "lawentity", law);
        long free = stored(UNIT, "name", "T3", "enable", "0", "lawentity", stored("hbss_lawentity", "name", "L2"));

        // The clash is with T1, already enabled on L1; T2 stays disabled after the refusal.
        assertEquals(List.of(HELD), run("enable", UNIT, load(UNIT, held)).getMessages());
        assertEquals("0", load(UNIT, held).getString("enable"));
        assertTrue(run("enable", UNIT, load(UNIT, free)).isSuccess());
        assertEquals("1", load(UNIT, free).getString("enable"));
    }

    @Test
    void saveRefusesTheSameLegalEntityTwiceInOneBatch() {
        long law = stored("hbss_lawentity", "name", "L1");
        // Two enabled rows on one legal entity in a single batch give a single message, not one
        // per row.
        assertEquals(List.of(HELD), run("save", UNIT, row(UNIT, "name", "A", "enable", "1", "lawentity", law),
                row(UNIT, "name", "B", "enable", "1", "lawentity", law)).getMessages());
        // Only enabled units claim a legal entity, so a disabled B passes. The names A and B are
        // reused here, which the name rule would refuse had the refused batch stored either row.
        assertTrue(run("save", UNIT, row(UNIT, "name", "A", "enable", "1", "lawentity", law),
                row(UNIT, "name", "B", "enable", "0", "lawentity", law)).isSuccess());
    }

    @Test
    void reviseWritesTheRowsBack() {
        long law = stored("hbss_lawentity", "name", "L1");
        long id = stored(UNIT, "name", "T1", "enable", "1", "lawentity", law);
        DynamicObject unit = load(UNIT, id);
        unit.set("name", "T1 revised");
        unit.set("modifytime", date("2026-03-01"));

        // The revise must keep the modification time the caller set rather than stamp its own.
        assertTrue(run("revise", UNIT, unit).isSuccess());
        assertEquals("T1 revised", load(UNIT, id).getString("name"));
        assertEquals(date("2026-03-01"), load(UNIT, id).getDate("modifytime"));
    }

    @Test
    void saveRefusesDuplicateNamesUnlessTheSettingAllowsThem() {
        stored(UNIT, "name", "Acme");
        assertFalse(run("save", UNIT, row(UNIT, "name", "Acme")).isSuccess());

        // The stored parameter row switches repeated names on for later saves.
        stored("hbss_taxunitparam", "isnamerepeat", "1");
        assertTrue(run("save", UNIT, row(UNIT, "name", "Acme")).isSuccess());
        assertEquals(2, all(UNIT).length);

        // An isnamerepeat variable on the operation option wins over the stored parameter, here
        // turning repeats off again.
        OperateOption option = OperateOption.create();
        option.setVariableValue("isnamerepeat", "0");
        assertFalse(run("save", UNIT, option, row(UNIT, "name", "Acme")).isSuccess());
    }

    @Test
    void allowedRepeatDropsOnlyTheRuleOverNameAlone() {
        OperateOption option = OperateOption.create();
        option.setVariableValue("isnamerepeat", "1");
        TaxUnitSaveOp op = new TaxUnitSaveOp();
        op.setOption(option);
        CompositePKValidator nameAndNumber = new CompositePKValidator(List.of("name", "number"));
        // The validator over name alone stands for the duplicate-name rule that an allowed repeat
        // removes.
        List<AbstractValidator> validators = new ArrayList<>(List.of(new CompositePKValidator(List.of("name")), nameAndNumber));

        // The plugin edits the list in place: the name-only validator goes, name-and-number stays
        // first, and the plugin's own validator is appended at the end.
        op.onAddValidators(new AddValidatorsEventArgs(validators));
        assertEquals(2, validators.size());
        assertEquals(nameAndNumber, validators.get(0));
        assertTrue(validators.get(1) instanceof TaxUnitSaveValidator);
    }

    @Test
    void syncHandsTheUnitsToTheSalaryTaxTask() {
        long id = stored(UNIT, "name", "T1", "taxpayernum", "9100");
        assertTrue(run("donothing_syntax", UNIT, load(UNIT, id), load(UNIT, stored(UNIT, "name", "T2"))).isSuccess());

        // The recorded call lists the five service address parts checked below, then at index 5
        // the list of units, in the order they were passed.
        List<Object> call = DispatchServiceHelper.CALLS.get(0);
        assertEquals(List.of("swc", "hsas", "IHSASService", "createTaxApiTask", "240"), call.subList(0, 5));
        assertEquals(2, ((List<?>) call.get(5)).size());
        assertEquals("9100", ((DynamicObject) ((List<?>) call.get(5)).get(0)).getString("taxpayernum"));
    }

    @Test
    void unauditAcceptsOnlyAnAuditedRow() {
        // Unaudit is refused while the row is in its starting status. After an audit it succeeds
        // and the status returns to that starting value.
        long id = stored(UNIT, "name", "T1", "status", "A");
        assertEquals(List.of("只有已审核的数据才能反审核。"), run("unaudit", UNIT, load(UNIT, id)).getMessages());
        assertTrue(run("audit", UNIT, load(UNIT, id)).isSuccess());
        assertTrue(run("unaudit", UNIT, load(UNIT, id)).isSuccess());
        assertEquals("A", load(UNIT, id).getString("status"));
    }
}
