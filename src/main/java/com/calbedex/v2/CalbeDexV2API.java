package com.calbedex.v2;

import android.text.TextUtils;

import com.calbedex.track.StatTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 事件到 StatTracker 行为上报(stat/report)的转换. Other SDKs look this class up with
 * Class.forName to tell whether the v2 API is there.
 */
public final class CalbeDexV2API {

    /** 模块事件的行为ID (9010 是崩溃上报) */
    public static final int ACTION_MODULE_EVENT = 9011;
    /** 自定义事件(CalbeDexSender)的行为ID */
    public static final int ACTION_CUSTOM_EVENT = 9012;

    private CalbeDexV2API() {
    }

    /**
     * keysAndValues alternates key, value. Like BaseParams, null and empty values are left out.
     */
    static void report(int actionId, String... keysAndValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (!TextUtils.isEmpty(keysAndValues[i + 1])) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        StatTracker.reportWithParams(actionId, params);
    }
}
