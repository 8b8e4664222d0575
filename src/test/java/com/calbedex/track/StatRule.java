package com.calbedex.track;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.calbedex.http.HttpHelper;
import com.calbedex.track.config.DebugConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StatServer;

/**
 * Starts the stats server stand-in, points DebugConfig.baseUrl at it and gives every test a fresh
 * StatTracker: its singletons outlive Robolectric's per-test application, so they are rebuilt as
 * on a new process start.
 */
public class StatRule extends ExternalResource {
    public StatServer server;
    public Context context;
    private Thread.UncaughtExceptionHandler handler;

    @Override
    protected void before() throws Throwable {
        context = RuntimeEnvironment.getApplication();
        server = new StatServer();
        DebugConfig.baseUrl = server.url();
        handler = Thread.getDefaultUncaughtExceptionHandler();
        restartProcess();
        HttpHelper.setFailureListener(null);
    }

    @Override
    protected void after() {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** Forgets StatTracker's state in memory, as a new process would; preferences stay. */
    public void restartProcess() throws Exception {
        Thread hook = (Thread) field(StatTracker.class, "exitHook").get(null);
        try {
            Runtime.getRuntime().removeShutdownHook(hook);
        } catch (IllegalStateException e) {
            // not registered
        }
        Constructor<StatTracker> c = StatTracker.class.getDeclaredConstructor();
        c.setAccessible(true);
        field(StatTracker.class, "instance").set(null, c.newInstance());
        field(SessionRecorder.class, "instance").set(null, null);
        field(CrashReporter.class, "installed").set(null, false);
    }

    static Field field(Class<?> clz, String name) throws Exception {
        Field f = clz.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** init, then waits until the hardware reply (s/ua_e) is cached. */
    public void init(String appId) throws Exception {
        StatTracker.init(context, appId);
        awaitHardware();
    }

    public void awaitHardware() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs("hardware_info_key").getString("operators", null) != null;
            }
        });
    }

    public SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the main looper until condition holds (tasks posted by StatTracker, replies). */
    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper until count calls have reached path; returns the calls on path. */
    public List<StatServer.Call> await(final String path, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.calls(path).size() >= count;
            }
        });
        return server.calls(path);
    }

    /** Waits until a session start has been marked and saved (the reply was handled). */
    public String awaitSavedSession() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs("LastBriskInfoRecorder").getString("key_session_id", null) != null;
            }
        });
        return prefs("LastBriskInfoRecorder").getString("key_session_id", null);
    }
}
