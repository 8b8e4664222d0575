/*
 * Tests the v2 facade, CalbeDexApi and CalbeDexSender, through to the same StatServer stub used by
 * the tracker tests. setUp starts the SDK with app id 10001 and channel huawei, waits for the
 * hardware call, and fills one player with ids 1001 and 10001. Each test makes one v2 call, then
 * checks the params of the stat requests it produces: register and session_start for login,
 * session_end for logout, and report for module and custom events.
 */
package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calbedex.track.StatRule;
import com.calbedex.v2.event.CalbeDexEvent;
import com.calbedex.v2.model.ModuleEvent;
import com.calbedex.v2.model.PlayerInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The v2 calls as sydanex DlogManager and miriren DlogReporter make them.
 */
@RunWith(RobolectricTestRunner.class)
public class CalbeDexApiTest {
    @Rule
    public final StatRule stat = new StatRule();
    private final PlayerInfo player = new PlayerInfo();

    @Before
    public void setUp() throws Exception {
        CalbeDexApi.init(stat.context, "10001", "YOUR_APP_KEY", "huawei", "a1d2", "1.0");
        // Waiting for the hardware call here means each test's requests go out after init's work
        // has finished.
        stat.awaitHardware();
        player.setPlayerId("1001");
        player.setAppId("10001");
    }

    @Test
    public void loginRegistersThePlayerAndStartsASession() throws Exception {
        CalbeDexApi.onPlayerLogin(player);

        Map<String, String> register = stat.await("stat/register", 1).get(0).params;
        assertEquals("1001", register.get("pid"));
        assertEquals("10001", register.get("f"));
        assertEquals("huawei", register.get("g"));
        assertEquals("1001", stat.await("stat/session_start", 1).get(0).params.get("pid"));
    }

    @Test
    public void logoutEndsThePlayersSession() throws Exception {
        CalbeDexApi.onPlayerLogin(player);
        // Logout needs a saved session, and its session_end must carry that session's id.
        String sessionId = stat.awaitSavedSession();

        CalbeDexApi.onPlayerLogout(player);

        Map<String, String> end = stat.await("stat/session_end", 1).get(0).params;
        assertEquals("1001", end.get("pid"));
        assertEquals(sessionId, end.get("int11"));
    }

    @Test
    public void aModuleEventIsReportedWithTheFieldsThatAreSet() throws Exception {
        ModuleEvent event = new ModuleEvent();
        event.setModuleCode("video");
        event.setModuleName("share");

        CalbeDexApi.onModuleEvent(event);

        Map<String, String> sent = stat.await("stat/report", 1).get(0).params;
        // The test compares against the action constant itself, not a literal number.
        assertEquals(String.valueOf(CalbeDexV2API.ACTION_MODULE_EVENT), sent.get("action_id"));
        assertEquals("video", sent.get("module_code"));
        assertEquals("share", sent.get("module_name"));
        // current_state was never set, so it must be absent from the request rather than sent
        // empty.
        assertFalse(sent.containsKey("current_state"));
    }

    @Test
    public void aSentEventIsReportedAsACustomAction() throws Exception {
        CalbeDexEvent event = new CalbeDexEvent();
        event.setEventId("jh_event_id_createOrder_point");
        event.setParam("createOrder");
        event.setValue("1");
        event.setExtra("{\"order\":\"A1\"}");

        CalbeDexSender.send(event);

        Map<String, String> sent = stat.await("stat/report", 1).get(0).params;
        assertEquals(String.valueOf(CalbeDexV2API.ACTION_CUSTOM_EVENT), sent.get("action_id"));
        assertEquals("jh_event_id_createOrder_point", sent.get("event_id"));
        assertEquals("createOrder", sent.get("param"));
        assertEquals("1", sent.get("value"));
        // The extra JSON string passes through unchanged, quotes included.
        assertEquals("{\"order\":\"A1\"}", sent.get("extra"));
    }
}
