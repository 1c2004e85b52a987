/*
 * Tests saving performance levels and rule grades, enabling a score system, and the save and
 * confirmchange of score systems. The interval rows of a score system travel Base64-serialized in
 * intervalbase64, next to one empty systeminterval entry per interval. The operations are expected
 * to store the intervals and fill each entry's scoreinterval in the given order.
 */
package kd.hr.hbss.opplugin.web.opmc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.hr.hbss.OpTestSupport;

/** The performance level, rule grade and score system operations. */
class ScoreSystemOpTest extends OpTestSupport {

    private static final String SYSTEM = "hbss_scoresystem";
    private static final String INTERVAL = "hbss_scoreinterval";

    @Test
    void performanceLevelSaveWritesTheRow() {
        assertTrue(run("save", "hbss_perflevel", row("hbss_perflevel", "name", "Excellent")).isSuccess());
        assertEquals("Excellent", all("hbss_perflevel")[0].getString("name"));
    }

    @Test
    void ruleGradeSaveWritesTheRow() {
        assertTrue(run("save", "hbss_rulegrade", row("hbss_rulegrade", "name", "A")).isSuccess());
        assertEquals("A", all("hbss_rulegrade")[0].getString("name"));
    }

    @Test
    void enableSetsACreateTimeThatStays() {
        long id = stored(SYSTEM, "name", "S1", "enable", "0");
        assertTrue(run("enable", SYSTEM, load(SYSTEM, id)).isSuccess());
        // Enabling fills createtime as well as setting enable to "1".
        assertNotNull(load(SYSTEM, id).getDate("createtime"));
        assertEquals("1", load(SYSTEM, id).getString("enable"));
    }

    /** A score system with one interval row per given interval, handed over in intervalbase64. */
    private static DynamicObject system(DynamicObject... intervals) {
        DynamicObject system = row(SYSTEM, "name", "S", "intervalbase64", SerializationUtils.serializeToBase64(intervals));
        // Entry rows are left empty and are matched to the serialized intervals by position.
        for (DynamicObject ignored : intervals) {
            system.getDynamicObjectCollection("systeminterval").addNew();
        }
        return system;
    }

    private static List<Long> linkedIntervals(long systemId) {
        // Follows the entry order of the stored system, one interval id per row.
        return load(SYSTEM, systemId).getDynamicObjectCollection("systeminterval").stream()
                .map(row -> row.getLong("scoreinterval.id")).toList();
    }

    @Test
    void saveStoresTheIntervalsAndLinksThemInOrder() {
        DynamicObject system = system(row(INTERVAL, "name", "Low"), row(INTERVAL, "name", "High"));
        assertTrue(run("save", SYSTEM, system).isSuccess());

        DynamicObject[] intervals = all(INTERVAL);
        // Intervals are stored in the given order, so Low comes first and is linked by the first
        // entry.
        assertEquals("Low", intervals[0].getString("name"));
        assertEquals(List.of(intervals[0].getLong("id"), intervals[1].getLong("id")), linkedIntervals(system.getLong("id")));
    }

    @Test
    void confirmChangeSavesClonedIntervalsAndRelinksTheRecordAndItsVersion() {
        DynamicObject current = system(row(INTERVAL, "name", "Low"), row(INTERVAL, "name", "High"));
        assertTrue(run("save", SYSTEM, current).isSuccess());
        // These are the two stored intervals; the rename of the first is made only in memory.
        DynamicObject[] old = all(INTERVAL);
        old[0].set("name", "Lower");

        // The version is built from the stored intervals, ids included, and boid points it at the
        // saved system.
        DynamicObject version = system(old);
        version.set("boid", current.getLong("id"));
        assertTrue(run("confirmchange", SYSTEM, version).isSuccess());

        DynamicObject[] intervals = all(INTERVAL);
        // Two originals plus two new copies: confirmchange saves clones rather than updating the
        // stored intervals.
        assertEquals(4, intervals.length);
        // Index 2 is the clone of old[0] and carries the in-memory rename.
        assertEquals("Lower", intervals[2].getString("name"));
        List<Long> cloned = List.of(intervals[2].getLong("id"), intervals[3].getLong("id"));
        assertNotEquals(old[0].getLong("id"), cloned.get(0));
        // Both the current record and the version row end up linked to the clones, in order.
        assertEquals(cloned, linkedIntervals(current.getLong("id")));
        assertEquals(cloned, linkedIntervals(version.getLong("id")));
    }
}
