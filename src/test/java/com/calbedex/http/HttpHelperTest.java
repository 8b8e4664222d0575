/*
 * Checks HttpHelper against the local StatServer from StatRule. A GET's parameters are encoded and
 * decoded intact on the server, and a 200 reply gives status OK with the raw body. Replies of 404
 * never reach the consecutive-failure listener.
 */
package com.calbedex.http;

import static org.junit.Assert.assertEquals;

import com.calbedex.track.StatRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Rule
    public final StatRule stat = new StatRule();

    @Test
    public void sendGetEncodesTheQueryAndItsNon200RepliesAreNotCountedAsFailures() throws Exception {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("action_id", 3);
        // Without encoding, the space, & and = in this value would split or corrupt the query.
        params.put("note", "a b&c=d");

        HttpHelper.Response2 ok = HttpHelper.sendGet(stat.server.url() + "stat/report", null, params);

        assertEquals(HttpHelper.ResultCode.OK, ok.status);
        assertEquals("{\"err_code\":0,\"err_msg\":\"ok\",\"result\":\"1\"}", ok.rawBody);
        assertEquals("a b&c=d", stat.server.calls("stat/report").get(0).params.get("note"));

        final AtomicInteger heard = new AtomicInteger();
        HttpHelper.setFailureListener(new HttpHelper.FailureListener() {
            @Override
            public void onConsecutiveFailures() {
                heard.incrementAndGet();
            }
        });
        for (int i = 0; i < 3; i++) {
            HttpHelper.sendGet(stat.server.url() + "gone", null, params);   // 404
        }
        // requestAsync is given a path relative to the base url StatRule configures, and get()
        // waits for it; the count of two shows that both calls reached stat/report.
        HttpHelper.requestAsync("stat/report", "GET", params, null).get();
        assertEquals(0, heard.get());
        assertEquals(2, stat.server.calls("stat/report").size());
    }
}
