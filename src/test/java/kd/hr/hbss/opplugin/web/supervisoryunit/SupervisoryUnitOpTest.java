/*
 * Drives the supervisory unit's save and the save of its admin-org map rows through the shared
 * test harness, then checks what ends up stored. Saving a unit checks the credit code format and
 * gives each unit one map row, created by the current user. Saving map rows fills in the admin
 * org: first through a law entity with the same credit code and that entity's current-version org,
 * then by the org's name. Each test below leaves the admin org empty when its lookup finds two
 * candidates, or none.
 */
package kd.hr.hbss.opplugin.web.supervisoryunit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.OpTestSupport;

class SupervisoryUnitOpTest extends OpTestSupport {

    private static final String UNIT = "hbss_supervisoryunit";
    private static final String MAP = "hbss_unitmapadminorg";
    private static final String ORG = "haos_adminorg";

    @Test
    void saveChecksTheCreditCodeAndMapsEachUnitOnce() {
        // Lower-case letters make the code invalid even at the full length of 18, and the refused
        // row is not stored.
        assertEquals(List.of("统一社会信用代码须为18位数字或大写字母。"),
                run("save", UNIT, row(UNIT, "name", "U1", "uniscid", "91110000abcdefgh12")).getMessages());
        assertEquals(0, all(UNIT).length);

        DynamicObject unit = row(UNIT, "name", "U1", "uniscid", "91110000ABCDEFGH12");
        // U2 has no credit code and still passes, so the format rule applies only when a code is
        // given.
        assertTrue(run("save", UNIT, unit, row(UNIT, "name", "U2")).isSuccess());
        // Saving the loaded unit again still leaves two map rows, one per unit, so a resave adds
        // none. Loading by unit.getLong("id") relies on the first save having written the new id
        // back into this row object.
        assertTrue(run("save", UNIT, load(UNIT, unit.getLong("id"))).isSuccess());
        DynamicObject[] maps = all(MAP);
        assertEquals(2, maps.length);
        // Expecting maps[0] to belong to the first saved unit assumes all() returns rows in the
        // order they were stored.
        assertEquals(unit.getLong("id"), maps[0].getLong("supervisoryunit.id"));
        assertEquals(USER, maps[0].getLong("creator.id"));
        assertNull(maps[0].get("adminorg"));
    }

    /** Saves one map row per unit and returns the admin org id each got (0 when none). */
    private static List<Long> match(long... unitIds) {
        DynamicObject[] maps = new DynamicObject[unitIds.length];
        for (int i = 0; i < unitIds.length; i++) {
            maps[i] = row(MAP, "supervisoryunit", unitIds[i]);
        }
        assertTrue(run("save", MAP, maps).isSuccess());
        // A missing admin org reads as 0 because getLong follows "adminorg.id" through a null
        // reference and turns the resulting null into 0.
        return List.of(maps).stream().map(map -> load(MAP, map.getLong("id")).getLong("adminorg.id")).toList();
    }

    @Test
    void unitsMatchTheirAdminOrgByCreditCodeThenByName() {
        long law = stored("hbss_lawentity", "name", "L1", "uniformsocialcreditcode", "C1");
        long byCode = stored(ORG, "name", "Org A", "iscurrentversion", "1", "corporateorg", law);
        stored(ORG, "name", "Org A old", "iscurrentversion", "0", "corporateorg", law);
        long byName = stored(ORG, "name", "Unit Two", "iscurrentversion", "1");
        // The first unit's code C1 leads to Org A even though its name also matches Unit Two, so
        // the code wins. The second unit's code C9 has no law entity, so its name picks Unit Two.
        // The old Org A, with iscurrentversion 0, shares the law entity yet leaves the match
        // unique.
        assertEquals(List.of(byCode, byName), match(stored(UNIT, "name", "Unit Two", "uniscid", "C1"),
                stored(UNIT, "name", "Unit Two", "uniscid", "C9")));
    }

    @Test
    void nonUniqueLawEntityAdminOrgOrNameLeavesTheUnitUnmatched() {
        stored("hbss_lawentity", "name", "L1", "uniformsocialcreditcode", "SHARED");
        stored("hbss_lawentity", "name", "L2", "uniformsocialcreditcode", "SHARED");
        long law = stored("hbss_lawentity", "name", "L3", "uniformsocialcreditcode", "TWO_ORGS");
        stored(ORG, "name", "Org A", "iscurrentversion", "1", "corporateorg", law);
        stored(ORG, "name", "Org B", "iscurrentversion", "1", "corporateorg", law);
        stored(ORG, "name", "Twin", "iscurrentversion", "1");
        stored(ORG, "name", "Twin", "iscurrentversion", "1");
        // SHARED sits on two law entities, TWO_ORGS leads to two current orgs and Twin names two
        // orgs, so each lookup finds two candidates and each unit gets 0.
        assertEquals(List.of(0L, 0L, 0L), match(stored(UNIT, "name", "N1", "uniscid", "SHARED"),
                stored(UNIT, "name", "N2", "uniscid", "TWO_ORGS"), stored(UNIT, "name", "Twin")));
    }
}
