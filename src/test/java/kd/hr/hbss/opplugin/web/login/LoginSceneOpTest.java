/*
 * Drives one login scene through enable, repeated enable, disable and repeated disable, checking
 * the stored enable value and LoginSceneEnableValidator's messages.
 */
package kd.hr.hbss.opplugin.web.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.hr.hbss.OpTestSupport;

class LoginSceneOpTest extends OpTestSupport {

    private static final String SCENE = "hbss_loginscene";

    @Test
    void enableAndDisableRefuseARepeat() {
        long id = stored(SCENE, "name", "SSO", "enable", "0");
        // Each run gets a freshly loaded row, so it sees what the previous run stored.
        assertTrue(run("enable", SCENE, load(SCENE, id)).isSuccess());
        assertEquals(List.of("数据已是启用状态，无需再次启用。"), run("enable", SCENE, load(SCENE, id)).getMessages());
        assertTrue(run("disable", SCENE, load(SCENE, id)).isSuccess());
        assertEquals("0", load(SCENE, id).getString("enable"));
        assertEquals(List.of("数据已是停用状态，无需再次停用。"), run("disable", SCENE, load(SCENE, id)).getMessages());
    }
}
