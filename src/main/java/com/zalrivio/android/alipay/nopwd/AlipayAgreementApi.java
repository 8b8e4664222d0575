/*
 * Sends the agreement query, verify and unsign requests as GET calls through HttpClient2, each
 * carrying the game_type value from SdkConfig as auth_game_type. Results come back through handler
 * objects that wrap either a PluginCallback or, for the async unsign, a
 * DialogHolder.UnsignListener. Verification needs the shared static applyId to be set beforehand.
 * The class also writes boolean flags to a private preferences file.
 */
package com.zalrivio.android.alipay.nopwd;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.count.EventReporter;
import com.zalrivio.lib.plugin.PluginCallback;
import com.zalrivio.lib.plugin.PluginResult2;
import com.zalrivio.lib.plugin.PluginResult2.ResultStatus;

import java.util.HashMap;

/**
 * Alipay API Wrapping
 */
public final class AlipayAgreementApi {

    /**
     * Shared by all calls and read by verifyAgreement; while it is null or empty, verification is
     * answered locally with an error and no request goes out.
     */
    private static String applyId;

    // ==========================================================================
    // For PluginCallback
    // ==========================================================================
    private static void queryAgreement(final PluginCallback callback) {
        // The query sends only the game type; the response goes to QueryCallbackHdl, which holds
        // the caller's callback.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("auth_game_type", SdkConfig.getInstance().getConfig("game_type"));

        HttpClient2.request("GET", "alipay_agreement_query", params,
                1048577, null, new QueryCallbackHdl(callback));
    }

    private static void verifyAgreement(final String ackNo,
            final PluginCallback callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        // TextUtils.isEmpty covers both null and "", so either case stops here: the caller gets
        // ERROR first, the event is reported, and the method returns before building the request.
        if (TextUtils.isEmpty(applyId)) {
            callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR,
                    "please call alipayFastAgreementSign first"));
            EventReporter.report(EventReporter.AGREEMENT_VERIFY_NO_APPLY_ID);
            return;
        }
        // ackNo is passed through unchecked, so a null or empty ack number is sent as given.
        params.put("apply_id", applyId);
        params.put("ack_no", ackNo);
        params.put("auth_game_type", SdkConfig.getInstance().getConfig("game_type"));
        HttpClient2.request("GET", "alipay_agreement_verify", params,
                1048577, null, new VerifyCallbackHdl(callback));
    }

    /**
     * Same endpoint and parameters as unsignAgreementAsync; only the result handler differs.
     */
    private static void unsignAgreement(final PluginCallback callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("auth_game_type", SdkConfig.getInstance().getConfig("game_type"));
        HttpClient2.request("GET", "alipay_agreement_unsign", params,
                1048577, null, new UnsignCallbackHdl(callback));
    }

    /**
     * Same request as unsignAgreement, but the result goes to a DialogHolder.UnsignListener
     * through AsyncCallbackHdl instead of to a PluginCallback.
     */
    private static void unsignAgreementAsync(final DialogHolder.UnsignListener listener) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("auth_game_type", SdkConfig.getInstance().getConfig("game_type"));
        HttpClient2.request("GET", "alipay_agreement_unsign", params,
                1048577, null, new AsyncCallbackHdl(listener));
    }

    /**
     * Writes to the private "ixlavik_p" preferences file. commit writes synchronously, so the
     * calling thread waits for the write.
     */
    public static void savePreference(String key, boolean value) {
        // Requires SdkConfig to hold a context already; a null context here throws before anything
        // is written.
        final SharedPreferences prefs = SdkConfig.getInstance().getContext()
                .getSharedPreferences("ixlavik_p", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
