/*
 * Checks the tracker's edge rules on a Robolectric device against the StatServer stub that
 * StatRule holds. The cases are reports made while no network is active, a hardware reply the
 * server refuses, and a session start the server rejects. Each test drives StatTracker's static
 * calls, then either idles the main looper or waits on the rule for the stub's calls. It then
 * checks what reached the server and what the saved preferences hold. ShadowConnectivity is the
 * one helper: it takes the active network away and gives it back.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

import stubs.StatServer;

@RunWith(RobolectricTestRunner.class)
public class StatRulesTest {
    @Rule
    public final StatRule stat = new StatRule();

    @Test
    public void offlineReportsAreDroppedWhileTheErrorLogIsSentAnyway() throws Exception {
        stat.init("10001");
        ShadowConnectivity connectivity = new ShadowConnectivity(stat.context);
        // The active network is kept here so it can be restored later, because set(null) leaves
        // the device with no active network at all.
        NetworkInfo online = connectivity.active();
        connectivity.set(null);

        StatTracker.report(7);
        StatTracker.reportError(8, null);
        // Idling the main looper runs any work posted during the offline calls before the network
        // returns. This way report 7 is handled while offline, not after set(online).
        shadowOf(Looper.getMainLooper()).idle();
        connectivity.set(online);
        StatTracker.report(9);

        List<StatServer.Call> reports = stat.await("stat/report", 1);
        // Exactly one report, with action 9, shows that report 7 was not queued and sent later.
        assertEquals(1, reports.size());
        assertEquals("9", reports.get(0).params.get("action_id"));
        // The error log with action 8 still reached the server, though it was made with no
        // network.
        assertEquals("8", stat.server.calls("stat/error_log").get(0).params.get("action_id"));
    }

    @Test
    public void aRejectedHardwareReplyCachesNothingDropsTheTaskAndTheNextCallAsksAgain() throws Exception {
        ShadowBuild.setBrand("Acme,Inc");   // p= gets seven fields and the server refuses it

        StatTracker.init(stat.context, "10001");
        // The first ua_e call comes from init. The second comes from register, which asks again
        // because nothing was cached.
        stat.await("s/ua_e", 1);
        StatTracker.register("1001");
        stat.await("s/ua_e", 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Empty hardware preferences and no stat/register call together show that register's task
        // was dropped, not deferred.
        assertTrue(stat.prefs("hardware_info_key").getAll().isEmpty());
        assertTrue(stat.server.calls("stat/register").isEmpty());
    }

    @Test
    public void aSessionStartTheServerRefusedIsNeitherSavedNorEnded() throws Exception {
        stat.init("10001");
        StatTracker.sessionStart("");   // the server answers err_code 1: pid missing
        stat.await("stat/session_start", 1);
        // The test waits for a fixed time because there is no call to await for something that
        // should not happen.
        Thread.sleep(200);

        StatTracker.resumeSession(stat.context);
        Thread.sleep(200);

        // No session id was saved, so resumeSession had no session to end.
        assertNull(stat.prefs("LastBriskInfoRecorder").getString("key_session_id", null));
        assertTrue(stat.server.calls("stat/session_end").isEmpty());
    }

    /** The device's active network, which the test takes away and gives back. */
    private static class ShadowConnectivity {
        private final ConnectivityManager manager;

        ShadowConnectivity(Context context) {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo active() {
            return manager.getActiveNetworkInfo();
        }

        void set(NetworkInfo info) {
            shadowOf(manager).setActiveNetworkInfo(info);
        }
    }
}
