/*
 * Tests how EventReporter uploads events through CountStore, reading the store's private pending
 * list and sending map by reflection. The first test stops the server so an upload fails, then
 * checks that the held event goes out with the next report to a new server URL. The second answers
 * two uploads out of order by calling UploadCallback directly, and checks that the failed earlier
 * batch's events return to pending. awaitHeld waits for no open uploads and n pending events, and
 * awaitEvents waits for a server to hold n events.
 */
package com.zalrivio.lib.count;

import static org.junit.Assert.assertEquals;

import com.zalrivio.lib.config.ServerConfig;
import com.zalrivio.lib.core.PayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
        awaitHeld(0);   // the server's reply reaches the app before the server stops

        pay.server.stop();
        // With the server stopped this upload fails, so its event stays pending.
        EventReporter.report(EventReporter.EVENT_PAY);
        awaitHeld(1);
        PayServer next = new PayServer();
        // Pointing the static baseUrl at the new server lets the next upload carry both the held
        // event and the new one.
        ServerConfig.baseUrl = next.url();
        try {
            EventReporter.reportAction("p2", EventReporter.PAY_SUCCESS, "6.0", "1001");
            awaitEvents(next, 2);
            // The held event comes first, then the new one. EVENT_PAY has no product or method, so
            // its last two fields are empty.
            assertEquals(Arrays.asList("event_pay||", "pay_success|p2|1001"), next.events());
        } finally {
            next.stop();
        }
    }

    @Test
    public void aBatchThatFailsAfterALaterOneArrivedIsKeptForTheNextUpload() throws Exception {
        EventReporter.reportEvent("p1", EventReporter.PAY_START, "1001");
        EventReporter.report(EventReporter.EVENT_PAY);
        // The store already exists from the reports above, so getInstance returns it.
        CountStore store = CountStore.getInstance(null);
        Field pending = CountStore.class.getDeclaredField("pending");
        Field sending = CountStore.class.getDeclaredField("sending");
        pending.setAccessible(true);
        sending.setAccessible(true);
        List<Integer> keys = new ArrayList<Integer>();
        // The maps are read inside synchronized(store), the same lock the helpers below hold.
        synchronized (store) {
            for (Object key : ((Map<?, ?>) sending.get(store)).keySet()) {
                // sending is keyed by upload number as a string. Sorted as integers, keys.get(0)
                // is the earlier batch and keys.get(1) the later one.
                keys.add(Integer.valueOf((String) key));
            }
        }
        Collections.sort(keys);
        // before the server's own answers: the later upload's answer comes first, then the earlier one fails
        new UploadCallback(store, String.valueOf(keys.get(1))).onSuccess(null);
        new UploadCallback(store, String.valueOf(keys.get(0))).onFail(null);
        synchronized (store) {
            // Only the earlier batch's event returns to pending, even though a later upload
            // already succeeded.
            assertEquals(Arrays.asList("pay_start|p1|1001"), pending.get(store));
        }
        // The server's own answers still come in afterwards, and both events reach it.
        awaitEvents(pay.server, 2);
    }

    /** Waits until no upload is out and n events wait for the next one. */
    private void awaitHeld(final int n) throws Exception {
        final CountStore store = CountStore.getInstance(null);
        final Field pending = CountStore.class.getDeclaredField("pending");
        final Field sending = CountStore.class.getDeclaredField("sending");
        pending.setAccessible(true);
        sending.setAccessible(true);
        pay.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                synchronized (store) {
                    return ((List<?>) pending.get(store)).size() == n && ((Map<?, ?>) sending.get(store)).isEmpty();
                }
            }
        });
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
