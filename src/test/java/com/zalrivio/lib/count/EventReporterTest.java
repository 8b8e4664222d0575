package com.zalrivio.lib.count;

import static org.junit.Assert.assertEquals;

import com.zalrivio.lib.config.ServerConfig;
import com.zalrivio.lib.core.PayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.PayServer;

@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    @Rule
    public final PayRule pay = new PayRule();

    @Test
    public void eventsGoToThePayServerAndAFailedUploadIsSentAgain() throws Exception {
        EventReporter.reportEvent("p1", EventReporter.PAY_START, "1001");
        awaitEvents(pay.server, 1);
        assertEquals(Arrays.asList("pay_start|p1|1001"), pay.server.events());
        Thread.sleep(500);   // the server's reply reaches the app before the server stops
        ShadowLooper.idleMainLooper();

        pay.server.stop();
        EventReporter.report(EventReporter.EVENT_PAY);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        PayServer next = new PayServer();
        ServerConfig.baseUrl = next.url();
        try {
            EventReporter.reportAction("p2", EventReporter.PAY_SUCCESS, "6.0", "1001");
            awaitEvents(next, 2);
            assertEquals(Arrays.asList("event_pay||", "pay_success|p2|1001"), next.events());
        } finally {
            next.stop();
        }
    }

    private void awaitEvents(final PayServer server, final int n) throws Exception {
        pay.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.events().size() >= n;
            }
        });
    }
}
