/*
 * Tests sign company operations end to end on the memory store. save checks that the legal entity
 * is not taken, writes history, sets vid and marks the work org. submit writes history and marks
 * only for a new record. editsave adds a change entry, history and a field log, and re-marks the
 * org when the legal entity changes under change type "2". delete clears the mark. The last tests
 * check the legal entity notices that editsave sends to holders of ROLE through stored message
 * templates.
 */
package kd.hr.hbss.opplugin.web.signcompany;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.hr.hbss.OpTestSupport;

class SignCompanyOpTest extends OpTestSupport {

    private static final String COMPANY = "hbss_signcompany";
    private static final String LAW = "hbss_lawentity";
    /**
     * The role given to users 21 and 22 in the notice tests; only holders of it are expected as
     * recipients.
     */
    private static final String ROLE = "2DDMMJ=V6E3X";

    /**
     * A stored legal entity with oprsts "1" and no change history.
     */
    private static long law(String name) {
        return stored(LAW, "name", name, "oprsts", "1");
    }

    @Test
    void saveChecksTheLegalEntityThenWritesHistoryAndMarksTheOrg() {
        long law = law("L1");
        DynamicObject company = row(COMPANY, "name", "C1", "lawentity", law);
        assertTrue(run("save", COMPANY, company).isSuccess());

        // saveHis copied the name and pointed boid at the company.
        DynamicObject his = all("hbss_signcompanyhis")[0];
        assertEquals(company.getLong("id"), his.getLong("boid"));
        assertEquals("C1", his.getString("name"));
        // The company's stored vid is the id of the history row.
        assertEquals(his.getLong("id"), load(COMPANY, company.getLong("id")).getLong("vid"));
        // Arguments 4 to 6 of the dispatched call are the company ids, the legal entity ids and
        // the mode.
        assertEquals(List.of(List.of(company.getLong("id")), List.of(law), "save"),
                DispatchServiceHelper.CALLS.get(0).subList(4, 7));

        // A second company on the same legal entity is refused, and nothing is stored for it:
        // there is still one company and one history row.
        assertEquals(List.of("该法人主体已被其他用工方使用。"), run("save", COMPANY, row(COMPANY, "name", "C2", "lawentity", law)).getMessages());
        assertEquals(1, all(COMPANY).length);
        assertEquals(1, all("hbss_signcompanyhis").length);
    }

    @Test
    void submitWritesHistoryOnlyForANewRecord() {
        long id = stored(COMPANY, "name", "C1", "lawentity", law("L1"));
        // The stored company moves to status "B" with no history or marking, since it already
        // existed.
        assertTrue(run("submit", COMPANY, load(COMPANY, id)).isSuccess());
        assertEquals("B", load(COMPANY, id).getString("status"));
        assertEquals(0, all("hbss_signcompanyhis").length);
        assertEquals(List.of(), calls("markWorkOrg"));

        // A new company that is submitted gets one history row and one "save" marking.
        assertTrue(run("submit", COMPANY, row(COMPANY, "name", "C2", "lawentity", law("L2"))).isSuccess());
        assertEquals(1, all("hbss_signcompanyhis").length);
        assertEquals(List.of("save"), calls("markWorkOrg"));
    }

    /** Edit-saves the stored company with the given legal entity and change type; returns the mark-org modes. */
    private static List<Object> editSave(Long oldLaw, Long newLaw, String changeType) {
        // vid 99 plays the current history id and is expected back as hisid on the change entry.
        long id = stored(COMPANY, "name", "C1", "lawentity", oldLaw, "vid", 99L);
        DynamicObject company = load(COMPANY, id);
        company.set("lawentity", newLaw);
        company.set("changetype", changeType);
        company.set("changereason", "merger");
        company.set("modifier", USER);
        // Cleared here as well as before each test, because one test calls editSave several times
        // and only this run's calls should be returned.
        DispatchServiceHelper.CALLS.clear();
        assertTrue(run("editsave", COMPANY, company).isSuccess());
        return calls("markWorkOrg");
    }

    @Test
    void editSaveAddsAChangeRowHistoryAndTheLogAndReMarksTheOrg() {
        long oldLaw = law("L1");
        long newLaw = law("L2");
        // Change type "2" with a new legal entity: the old one is unmarked with "delete", then the
        // new one is marked with "save".
        assertEquals(List.of("delete", "save"), editSave(oldLaw, newLaw, "2"));
        // Index 5 holds each call's list of legal entity ids.
        assertEquals(List.of(oldLaw), DispatchServiceHelper.CALLS.get(0).get(5));
        assertEquals(List.of(newLaw), DispatchServiceHelper.CALLS.get(1).get(5));

        DynamicObject company = all(COMPANY)[0];
        DynamicObject change = company.getDynamicObjectCollection("entryentity").get(0);
        // The change entry carries the change type and reason, the previous vid 99 as hisid, and
        // the modifier USER as change person.
        assertEquals(List.of("2", "merger", 99L, USER), List.of(change.getString("chchangetype"),
                change.getString("chchangereason"), change.getLong("hisid"), change.getLong("changeperson.id")));
        // vid now points at the new history row.
        assertEquals(all("hbss_signcompanyhis")[0].getLong("id"), company.getLong("vid"));

        DynamicObject log = all("hbss_signcomplog")[0];
        assertEquals(List.of(company.getLong("id"), "editsave", USER),
                List.of(log.getLong("bizid"), log.getString("opkey"), log.getLong("operator")));
        // The lawentity change is logged as key text, the way SignCompLogManager.toText writes
        // references.
        assertTrue(log.getDynamicObjectCollection("entryentity").stream().anyMatch(row -> row.getString("fieldname")
                .equals("lawentity") && row.getString("oldvalue").equals(String.valueOf(oldLaw))
                && row.getString("newvalue").equals(String.valueOf(newLaw))));
    }

    @Test
    void editSaveReMarksOnlyWhenTheLegalEntityChanges() {
        long law = law("L1");
        // Going from an entity to none only unmarks, and from none to an entity only marks. No
        // change, or no entity on either side, gives no call. Change type "1" gives no call even
        // when the entity changes.
        assertEquals(List.of("delete"), editSave(law, null, "2"));
        assertEquals(List.of("save"), editSave(null, law, "2"));
        assertEquals(List.of(), editSave(law, law, "2"));
        assertEquals(List.of(), editSave(null, null, "2"));
        assertEquals(List.of(), editSave(law, law("L2"), "1"));
    }

    @Test
    void deleteClearsTheMarkedOrg() {
        long id = stored(COMPANY, "name", "C1", "lawentity", law("L1"));
        assertTrue(run("delete", COMPANY, load(COMPANY, id)).isSuccess());
        assertEquals(0, all(COMPANY).length);
        assertEquals(List.of("delete"), calls("markWorkOrg"));
    }

    private static void template(String number, String title, String content) {
        // A stored email notice template on hbss_lawentity. Title and content are spliced
        // unescaped into the JSON text, so they must hold no double quote or backslash.
        stored("msg_template", "number", number, "msgchannel", "email", "msgtype", "notice", "msgentity", LAW,
                "msgtemplate", "{\"title\": \"" + title + "\", \"content\": \"" + content + "\"}");
    }

    /** Edit-saves a company of the legal entity and returns the messages sent. */
    private static List<MessageInfo> notices(long law) {
        // Two users hold ROLE and one holds another role, so only 21 and 22 should receive
        // notices.
        stored("perm_userrole", "user", 21L, "role", ROLE);
        stored("perm_userrole", "user", 22L, "role", ROLE);
        stored("perm_userrole", "user", 23L, "role", "other");
        // Placeholders name hbss_lawentity fields; absenum(...) asks for a combo field's caption.
        template("hlcm_lawentitychg", "{hbss_lawentity.name} changed",
                "Changed: {hbss_lawentity.changetext}, founded {hbss_lawentity.establishdate}");
        template("hlcm_lawentitylogout", "{hbss_lawentity.name} closed", "{hbss_lawentity.name} is {absenum(hbss_lawentity.oprsts)}");
        // A new company on the legal entity with change type "1" triggers the notice. SENT is the
        // shared record, emptied before each test.
        assertTrue(run("editsave", COMPANY, row(COMPANY, "name", "C1", "lawentity", law, "changetype", "1")).isSuccess());
        return MessageCenterServiceHelper.SENT;
    }

    /** A stored legal entity with the given status, description and change-history entries. */
    private static long lawWithHistory(String oprsts, String description, String[]... changes) {
        DynamicObject law = row(LAW, "name", "Acme", "entitytype", "A", "propctl", "P", "description", description,
                "oprsts", oprsts, "establishdate", date("2020-05-01"));
        // Each array is one change entry: name, entity type, propctl, description and effective
        // date.
        for (String[] change : changes) {
            DynamicObject entry = law.getDynamicObjectCollection("entryentity").addNew();
            entry.set("chgname", change[0]);
            entry.set("chgentitytype", change[1]);
            entry.set("chgpropctl", change[2]);
            entry.set("chgdescription", change[3]);
            entry.set("chgeffectdate", date(change[4]));
        }
        SaveServiceHelper.save(new DynamicObject[]{law});
        return law.getLong("id");
    }

    @Test
    void aLegalEntityChangeIsNoticedWithTheChangedFieldLabels() {
        // The expected text fits a comparison of the current values with the latest entry
        // (2025-01-01). Entity type A against B and description null against D differ, while name
        // and propctl agree. That gives the labels 实体类型 (entity type) and 描述 (description), joined
        // by 、.
        MessageInfo message = notices(lawWithHistory(null, null, new String[]{"Old", "A", "P", "D", "2024-01-01"},
                new String[]{"Acme", "B", "P", "D", "2025-01-01"})).get(0);
        assertEquals(List.of(21L, 22L), message.getUserIds());
        assertEquals("hlcm_lawentitychg", message.getTemplateNumber());
        assertEquals("Acme changed", message.getMessageTitle().toString());
        // establishdate is printed as yyyy-MM-dd.
        assertEquals("Changed: 实体类型、描述, founded 2020-05-01", message.getMessageContent().toString());
    }

    @Test
    void anUnchangedLegalEntityIsNoticedWithAnEmptyChangeText() {
        // The only entry equals the current values, so no label is listed, yet the change notice
        // is still sent.
        MessageInfo message = notices(lawWithHistory("1", "D", new String[]{"Acme", "A", "P", "D", "2025-01-01"})).get(0);
        assertEquals("hlcm_lawentitychg", message.getTemplateNumber());
        assertEquals("Changed: , founded 2020-05-01", message.getMessageContent().toString());
    }

    @Test
    void aLogoutIsNoticedThroughTheComboCaption() {
        // oprsts "2" with no history selects the logout template.
        MessageInfo message = notices(stored(LAW, "name", "Acme", "oprsts", "2")).get(0);
        assertEquals("hlcm_lawentitylogout", message.getTemplateNumber());
        // The title keeps its placeholder unfilled, while the content fills in the name and the
        // oprsts caption 注销.
        assertEquals("{hbss_lawentity.name} closed", message.getMessageTitle().toString());
        assertEquals("Acme is 注销", message.getMessageContent().toString());
    }

    @Test
    void noChangeHistoryMeansNoNotice() {
        // With oprsts "1" and no change entries, no message is sent at all.
        assertEquals(List.of(), notices(law("Acme")));
    }
}
