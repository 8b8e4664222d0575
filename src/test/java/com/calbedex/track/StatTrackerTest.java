/*
 * Tests StatTracker's public calls end to end on a Robolectric device. Each request lands on the
 * StatServer stub that StatRule provides, and the tests read the recorded calls by path. Tests
 * first set device facts through Robolectric shadows, start the tracker with one of its init
 * calls, and then compare the params of the awaited calls. Session tests also read the
 * "LastBriskInfoRecorder" preferences, where the saved session id lives. The failure-listener test
 * goes beneath the tracker and calls HttpHelper directly, with DebugConfig.baseUrl switched
 * between a failing path and the stub.
 */
package com.calbedex.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calbedex.http.HttpHelper;
import com.calbedex.track.config.DebugConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StatServer;

@RunWith(RobolectricTestRunner.class)
public class StatTrackerTest {
    @Rule
    public final StatRule stat = new StatRule();

    @Test
    public void initReportsTheHardwareAndCachesTheReply() throws Exception {
        shadowOf((TelephonyManager) stat.context.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimOperator("46000");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) stat.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        // The stub gets a model reply for this brand and model. That reply is what init is
        // expected to cache, as the checks of the hardware preferences below show.
        stat.server.putModel(Build.BRAND, Build.MODEL, "1080x2340", "15");

        stat.init("10001");

        StatServer.Call call = stat.server.calls("s/ua_e").get(0);
        assertEquals("POST", call.method);
        // p is six comma-joined fields. They are brand, model, the shadowed SIM operator 46000,
        // "android", the CPU ABI, and "wifi" taken from the shadowed active network.
        assertEquals(Build.BRAND + "," + Build.MODEL + ",46000,android," + Build.CPU_ABI + ",wifi",
                call.params.get("p"));
        Map<String, ?> cached = stat.prefs("hardware_info_key").getAll();
        assertEquals(Build.MODEL, cached.get("device_model"));
        assertEquals("1080x2340", cached.get("resolution"));
        assertEquals("15", cached.get("os_version"));
        assertEquals("46000", cached.get("operators"));
    }

    @Test
    public void registerSendsEveryCommonParamThenStartsTheSession() throws Exception {
        Settings.Secure.putString(stat.context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        shadowOf((TelephonyManager) stat.context.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        ShadowBuild.setSerial("SER42");
        StatTracker.initWithVersion(stat.context, "10001", "huawei", "2.1.0");

        StatTracker.register("1001");

        // f, c, e and g carry the app id, "1", the version and the channel given to
        // initWithVersion. The _2 and _3 keys carry the device values set above.
        Map<String, String> sent = stat.await("stat/register", 1).get(0).params;
        assertEquals("1001", sent.get("pid"));
        // AppInfo's keys no longer overwrite DeviceInfo's and SystemInfo's
        assertEquals("10001", sent.get("f"));
        assertEquals("1", sent.get("c"));
        assertEquals("2.1.0", sent.get("e"));
        assertEquals("huawei", sent.get("g"));
        assertEquals("a1d2", sent.get("c_3"));
        // This is the constant address Android returns to apps in place of the real MAC.
        assertEquals("02:00:00:00:00:00", sent.get("d_3"));
        assertEquals("860000000000001", sent.get("e_3"));
        assertEquals("SER42", sent.get("d_2"));
        assertEquals(TimeZone.getDefault().getID(), sent.get("c_2"));
        // This is compared with the cached hardware value, not a literal, because the stub's reply
        // decides what is cached.
        assertEquals(stat.prefs("hardware_info_key").getString("device_brand", null),
                sent.get("device_brand"));
        assertEquals("1001", stat.await("stat/session_start", 1).get(0).params.get("pid"));
    }

    @Test
    public void anEmptyAppIdLeavesInitRetryableInsteadOfCrashingOnTheChannelOrVersion() throws Exception {
        // The empty app id comes first and the valid one second. A register that still carries
        // 10001 and huawei shows the empty call left init able to run again.
        StatTracker.initWithVersion(stat.context, "", "huawei", "2.1.0");
        StatTracker.initWithVersion(stat.context, "10001", "huawei", "2.1.0");

        StatTracker.register("1001");

        Map<String, String> sent = stat.await("stat/register", 1).get(0).params;
        assertEquals("10001", sent.get("f"));
        assertEquals("huawei", sent.get("g"));
    }

    @Test
    public void theNextUsersRegisterCarriesTheirPid() throws Exception {
        stat.init("10001");
        StatTracker.register("1001");
        // A saved session must exist before the logout, or there would be no session_end to await.
        stat.awaitSavedSession();
        StatTracker.resumeSession(stat.context); // the logout
        stat.await("stat/session_end", 1);

        StatTracker.register("1002");

        // The second register call is at index 1 and must carry the new user's pid, not the old
        // one.
        assertEquals("1002", stat.await("stat/register", 2).get(1).params.get("pid"));
        stat.await("stat/session_start", 2);
    }

    @Test
    public void sessionStartIsMarkedAndRepairsTheUnendedOneAfterARestart() throws Exception {
        stat.init("10001");
        StatTracker.sessionStart("1001");
        // awaitSavedSession returns the id once it is stored. The start request's int11 must
        // already carry that same id.
        String sessionId = stat.awaitSavedSession();
        assertEquals(sessionId, stat.server.calls("stat/session_start").get(0).params.get("int11"));

        // the process dies without session_end; the next start repairs it
        stat.restartProcess();
        stat.init("10001");
        StatTracker.sessionStart("1001");

        // The repaired end carries the old session's id and pid, and the test expects onlinetime
        // "30" for it.
        Map<String, String> end = stat.await("stat/session_end", 1).get(0).params;
        assertEquals(sessionId, end.get("int11"));
        assertEquals("1001", end.get("pid"));
        assertEquals("30", end.get("onlinetime"));
        stat.await("stat/session_start", 2);
    }

    @Test
    public void theRepairedEndsReplyBetweenTheNewStartsMarkAndSaveLeavesTheNewSessionOpen() throws Exception {
        stat.init("10001");
        StatTracker.sessionStart("1001");
        final String old = stat.awaitSavedSession();
        Thread.sleep(1100); // session ids count seconds

        stat.restartProcess();
        // The stub holds its reply to the repaired session_end until releaseSessionEnds. This lets
        // the test place that reply between the new start's mark and its save.
        stat.server.holdSessionEnds();
        stat.init("10001");
        synchronized (SessionRecorder.getInstance()) { // the new start's reply marks, then waits to clear
            StatTracker.sessionStart("1001");
            stat.await("stat/session_end", 1);
            // The check polls every thread's stack for one that is BLOCKED inside
            // resetLastSession. That shows the new start's reply is parked on the monitor this
            // block holds.
            stat.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                        if (t.getKey().getState() == Thread.State.BLOCKED
                                && Arrays.toString(t.getValue()).contains("resetLastSession")) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            // the old end's reply reads the same preferences through another recorder
            StatRule.field(SessionRecorder.class, "instance").set(null, null);
            // A fresh recorder is created on the same preferences before the held end is released.
            // The 300 ms sleep gives that reply time to finish while the new start is still
            // blocked.
            SessionRecorder.getInstance(stat.context);
            stat.server.releaseSessionEnds();
            Thread.sleep(300);
        }
        // When the synchronized block exits, the blocked start goes on. The test waits until the
        // saved id differs from the old one, which the one-second sleep above makes possible.
        stat.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !old.equals(stat.prefs("LastBriskInfoRecorder").getString("key_session_id", old));
            }
        });
        final String started = stat.awaitSavedSession();
        Thread.sleep(300);

        StatTracker.resumeSession(stat.context);
        // The session that resumeSession ends is the one saved after the repair. So the old end's
        // reply did not clear the new session.
        assertEquals(started, stat.await("stat/session_end", 2).get(1).params.get("int11"));
        stat.waitFor(new Callable<Boolean>() { // its reply is handled before the next test
            @Override
            public Boolean call() {
                return stat.prefs("LastBriskInfoRecorder").getAll().isEmpty();
            }
        });
    }

    @Test
    public void resumeSessionEndsTheStartedSession() throws Exception {
        stat.init("10001");
        StatTracker.sessionStart("1001");
        String sessionId = stat.awaitSavedSession();

        StatTracker.resumeSession(stat.context);

        Map<String, String> end = stat.await("stat/session_end", 1).get(0).params;
        assertEquals(sessionId, end.get("int11"));
        // Ending right after the start gives an onlinetime of "0".
        assertEquals("0", end.get("onlinetime"));
        // the server's ok clears the saved session, so nothing is repaired later
        stat.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stat.prefs("LastBriskInfoRecorder").getAll().isEmpty();
            }
        });
    }

    @Test
    public void reportWithParamsSendsTheActionAndThePid() throws Exception {
        stat.init("10001");
        StatTracker.sessionStart("1001");

        // The value "3 & 4" checks that an ampersand and spaces arrive as one intact param value.
        StatTracker.reportWithParams(7, Collections.<String, Object>singletonMap("level", "3 & 4"));

        Map<String, String> sent = stat.await("stat/report", 1).get(0).params;
        assertEquals("7", sent.get("action_id"));
        assertEquals("3 & 4", sent.get("level"));
        assertEquals("1001", sent.get("pid"));
    }

    @Test
    public void reportErrorSendsAtOnceOnTheCallersThread() throws Exception {
        stat.init("10001");

        StatTracker.reportError(500, Collections.<String, Object>singletonMap("error_detail", "disk full"));

        // There is no await here. The error_log call is expected on the stub as soon as
        // reportError returns.
        List<StatServer.Call> calls = stat.server.calls("stat/error_log");
        assertEquals(1, calls.size());
        assertEquals("500", calls.get(0).params.get("action_id"));
        assertEquals("disk full", calls.get(0).params.get("error_detail"));
    }

    @Test
    public void anUncaughtExceptionIsReportedThenHandedToThePreviousHandler() throws Exception {
        final Throwable[] handed = new Throwable[1];
        // This handler is installed before the tracker starts, so the tracker's handler can find
        // it as the previous one and pass the throwable on.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handed[0] = e;
            }
        });
        StatTracker.initWithChannel(stat.context, "10001", "huawei");
        stat.awaitHardware();
        final StringBuilder longMessage = new StringBuilder("boom");
        // The message is built past 600 characters. error_detail must hold only its first 500,
        // while the previous handler gets the whole message.
        while (longMessage.length() < 600) {
            longMessage.append(" boom");
        }

        Thread worker = new Thread() {
            @Override
            public void run() {
                throw new IllegalStateException(longMessage.toString());
            }
        };
        worker.start();
        // join returns after the worker's uncaught-exception handling has run, so the error_log
        // call can be read without waiting.
        worker.join();

        Map<String, String> sent = stat.server.calls("stat/error_log").get(0).params;
        assertEquals("9010", sent.get("action_id"));
        assertEquals(longMessage.substring(0, 500), sent.get("error_detail"));
        assertEquals(longMessage.toString(), handed[0].getMessage());
    }

    @Test
    public void theFailureListenerHearsOfThreeFailuresInARowUntilARequestSucceeds() throws Exception {
        stat.init("10001");
        final AtomicInteger heard = new AtomicInteger();
        HttpHelper.setFailureListener(new HttpHelper.FailureListener() {
            @Override
            public void onConsecutiveFailures() {
                heard.incrementAndGet();
            }
        });
        Map<String, Object> params = Collections.<String, Object>singletonMap("action_id", 1);

        DebugConfig.baseUrl = stat.server.url() + "gone/";   // 404 for every path
        for (int i = 0; i < 3; i++) {
            // get() blocks on each request, so the three 404 failures happen in order, one after
            // another.
            HttpHelper.requestAsync("stat/report", "GET", params, null).get();
        }
        assertEquals(0, heard.get());
        DebugConfig.baseUrl = stat.server.url();
        HttpHelper.requestAsync("stat/report", "GET", params, null).get();
        HttpHelper.requestAsync("stat/report", "GET", params, null).get();

        // The count is 0 after three failures in a row and 1 after the two good requests. Only
        // those two good requests appear on the stub's report path.
        assertEquals(1, heard.get());
        assertEquals(2, stat.server.calls("stat/report").size());
    }
}
