/*
 * Saves capacity rank schemes built with entry rows of rank codes and names, and checks which ones
 * the save validator refuses. A scheme needs at least one rank and must stay under a row limit. It
 * may not repeat a code or a name among its own ranks, though separate schemes may share them.
 */
package kd.hr.hbss.opplugin.web.validate.capacity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbss.OpTestSupport;

class CapacityRankSchemeSaveValidatorTest extends OpTestSupport {

    private static final String SCHEME = "hbss_capacityrankscheme";

    private static DynamicObject scheme(String... codesAndNames) {
        DynamicObject scheme = row(SCHEME, "name", "S");
        // Arguments come in code-name pairs; an odd count makes codesAndNames[i + 1] run past the
        // end and throw.
        for (int i = 0; i < codesAndNames.length; i += 2) {
            DynamicObject rank = scheme.getDynamicObjectCollection("entryentity").addNew();
            rank.set("entrynumber", codesAndNames[i]);
            rank.set("entryname", codesAndNames[i + 1]);
        }
        return scheme;
    }

    @Test
    void saveAcceptsDistinctRanks() {
        assertTrue(run("save", SCHEME, scheme("A1", "Junior", "B2", "Senior")).isSuccess());
        assertEquals(1, all(SCHEME).length);
    }

    @Test
    void emptyAndOverLongSchemesAreRefused() {
        assertEquals(List.of("请添加等级信息。"), run("save", SCHEME, scheme()).getMessages());
        String[] ranks = new String[202];
        for (int i = 0; i < ranks.length; i++) {
            ranks[i] = "R" + i;
        }
        // The 202 strings make 101 ranks, R0/R1 through R200/R201, all distinct, so only the row
        // count is refused.
        assertEquals(List.of("已超过最大行数。"), run("save", SCHEME, scheme(ranks)).getMessages());
        assertEquals(0, all(SCHEME).length);
    }

    @Test
    void aRepeatedCodeOrNameIsReportedOncePerScheme() {
        assertTrue(run("save", SCHEME, scheme("A1", "n1", "B2", "n2"), scheme("A1", "n1", "C3", "n3")).isSuccess());
        assertEquals(List.of("等级编码“A1”已存在，请重新输入。", "等级名称“n1”已存在，请重新输入。", "等级编码“B2”已存在，请重新输入。"),
                run("save", SCHEME, scheme("A1", "n1", "A1", "n1", "A1", "n1"), scheme("B2", "m1", "B2", "m2")).getMessages());
        assertEquals(2, all(SCHEME).length);
    }
}
