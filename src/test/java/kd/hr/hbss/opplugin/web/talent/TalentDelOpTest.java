/*
 * Checks that deleting a talent base record is blocked by records of other entities that refer to
 * it. Entities the delete ignores do not block it, and which entities are ignored differs per
 * deleted entity.
 */
package kd.hr.hbss.opplugin.web.talent;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.hr.hbss.OpTestSupport;

class TalentDelOpTest extends OpTestSupport {

    /** A record referred to only by an ignored entity is deleted; one referred to by another entity is not. */
    private static void assertDeleteIgnores(String entity, String ignored, String other) {
        // The referring field is named after the entity without its prefix (hbss_appointreason
        // gives appointreason), so both referring entities must carry a field of that name.
        String field = entity.substring("hbss_".length());
        long free = stored(entity, "name", "free");
        stored(ignored, field, free);
        long held = stored(entity, "name", "held");
        stored(other, field, held);

        assertTrue(run("delete", entity, load(entity, free)).isSuccess());
        assertFalse(run("delete", entity, load(entity, held)).isSuccess());
        assertNull(load(entity, free));
        assertNotNull(load(entity, held));
    }

    @Test
    void appointReasonDeleteIgnoresNominationsAndAppointmentRelations() {
        // hrpi_appointremoverel is ignored when deleting an appoint reason but blocks deleting an
        // appoint type or a cadre category. soecadm_apprembase blocks here yet is ignored for
        // cadre categories. So each entity keeps its own ignore list.
        assertDeleteIgnores("hbss_appointreason", "cadm_nominatebasebill", "soecadm_apprembase");
        assertDeleteIgnores("hbss_appointreason", "hrpi_appointremoverel", "soecadm_apprembase");
    }

    @Test
    void appointTypeDeleteIgnoresAppointmentRegistrations() {
        assertDeleteIgnores("hbss_appointtype", "soecadm_appremregbase", "hrpi_appointremoverel");
    }

    @Test
    void cadreCategoryDeleteIgnoresAppointmentApplications() {
        assertDeleteIgnores("hbss_cadrecategory", "soecadm_apprembase", "hrpi_appointremoverel");
    }
}
