/*
 * Runs real requests from the app's API layer against the AppServer from the stubs package, which
 * AppServerSetup.server() starts, and reads each outcome through Result. Each call is
 * asynchronous, so a test starts it, polls with AppServerSetup.await until done is true, then
 * checks either the data or the error code and message. The token test chains calls: a login's
 * token is saved and must then appear in the user agent and identify the user on the next call.
 */
package com.sydanex.weplay.store.http.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvetro.yogeng.AppServerSetup;
import com.talvetro.yogeng.network.api.GlobalApi;
import com.talvetro.yogeng.network.api.LingdoApi;
import com.talvetro.yogeng.videotest.login.LoginPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.AppServer;

/** The app's HTTP glue against the app server: signed requests, the token, the envelope. */
@RunWith(RobolectricTestRunner.class)
public class JsonResponseListenerTest {

    /**
     * Keeps whichever callback arrives; code is an Integer so that null means onError never ran.
     */
    static class Result extends JsonResponseListener {
        String data;
        Integer code;
        String message;

        @Override
        public void onSuccess(String data) {
            this.data = data;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            code = errorCode;
            message = errorMessage;
        }

        boolean done() {
            return data != null || code != null;
        }
    }

    @Test
    public void aSignedRequestGetsTheEnvelopesData() throws Exception {
        AppServerSetup.server();
        Result result = new Result();

        GlobalApi.getVersionInfo("test", result);

        AppServerSetup.await(result::done);
        assertEquals(null, result.code);
        // data is the payload as a JSON string, so fields such as ygid are read from it directly.
        assertTrue(new JSONObject(result.data).getString("ygid").startsWith("yg"));
    }

    @Test
    public void theUserAgentCarriesTheToken() throws Exception {
        AppServer server = AppServerSetup.server();
        Result login = new Result();
        LingdoApi.loginWithIdsid("ids-headers", login);
        AppServerSetup.await(login::done);
        // The token is nested two levels deep, under accessToken.accessToken.
        String token = new JSONObject(login.data).getJSONObject("accessToken").getString("accessToken");
        LoginPrefs.saveToken(token);

        assertTrue(RequestHeaders.buildUserAgent().endsWith("&access_token=" + token));
        Result check = new Result();
        LingdoApi.checkVerify(check);
        AppServerSetup.await(check::done);
        assertEquals(server.uidOfToken(token), new JSONObject(check.data).getJSONObject("userInfo").getString("uid"));
    }

    @Test
    public void errorsReachOnErrorWithTheirCodes() throws Exception {
        AppServer server = AppServerSetup.server();
        LoginPrefs.saveToken("not-a-token");
        Result noLogin = new Result();
        // Three requests go out together and one wait covers all of them, so they may finish in
        // any order.
        RequestHeaders.getInstance().request("test", server.url() + "v1.1.0/message/red-dot", new HashMap<>(), noLogin);
        Result badInput = new Result();
        LingdoApi.loginWithIdsid("", badInput);
        Result notFound = new Result();
        RequestHeaders.getInstance().get("test", server.url() + "v9/nothing", new HashMap<>(), notFound);

        AppServerSetup.await(() -> noLogin.done() && badInput.done() && notFound.done());
        assertEquals(1001, (int) noLogin.code);
        assertEquals("请登录后再操作", noLogin.message);
        assertEquals(1003, (int) badInput.code);
        // A GET to an unknown path still ends in onError, with code -57.
        assertEquals(-57, (int) notFound.code);
    }
}
