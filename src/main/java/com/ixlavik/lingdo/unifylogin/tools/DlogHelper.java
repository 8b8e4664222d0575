/*
 * Formats login events and writes them to the Android log at info level under the "Dlog" tag; the
 * two builders make query-like ext texts from the account state or from the clock.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.util.Log;

import com.ixlavik.lingdo.unifylogin.tools.manger.AccountManager;

/**
 * The login events (event id, one key/value and an ext text), written to the log.
 */
public class DlogHelper {
    private static final String TAG = "Dlog";

    public static void CustomEventPoint(String eventId, String key, String value, String ext) {
        // A null key drops the key=value part and a null ext drops the ext part, so an event with
        // both null logs just its id.
        Log.i(TAG, eventId + (key == null ? "" : " " + key + "=" + value) + (ext == null ? "" : " " + ext));
    }

    public static void CustomEvent(String eventId, String value, String ext) {
        CustomEventPoint(eventId, "value", value, ext);
    }

    public static String getPidAndUid(String eventId) {
        AccountManager accounts = AccountManager.getInstance();
        String uid = accounts.getUnifyLoginResult() == null || accounts.getUnifyLoginResult().account == null
                ? null : accounts.getUnifyLoginResult().account.uid;
        return "from=" + eventId + "&pid=" + accounts.getplayerid() + "&uid=" + uid;
    }

    public static String getExtAndTime(String eventId, String ext) {
        return "from=" + eventId + "&ext=" + ext + "&time=" + System.currentTimeMillis();
    }
}
