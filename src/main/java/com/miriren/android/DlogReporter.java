/*
 * Sends custom analytics events through the CalbeDex sender, but only after init has found its API
 * class on the classpath. init stores that probe once in a static flag. Each report checks the
 * flag and probes again before it builds an event from the id, param, value and extra, so a
 * missing library only produces a log line.
 */
package com.miriren.android;

import android.text.TextUtils;

import com.zalrivio.lib.utils.LogUtils;
import com.calbedex.v2.CalbeDexSender;
import com.calbedex.v2.event.CalbeDexEvent;

public class DlogReporter {
    private static String TAG = "DskyDlogPlugin";
    private static boolean initialized = false;

    /**
     * Class.forName with false loads the class without running its static initializers, and
     * catching Throwable also turns linkage errors such as NoClassDefFoundError into false.
     */
    private static boolean isDlogAvailable() {
        try {
            Class.forName("com.calbedex.v2.CalbeDexV2API", false, DlogReporter.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            LogUtils.error(TAG, "dlog jar is no found!");
            return false;
        }
    }

    /** Reports go out from now on, when the dlog classes are there. */
    static void init() {
        initialized = isDlogAvailable();
    }

    public static void reportEvent(String eventID, String toBeReportedType, String toBeReportedDate) {
        LogUtils.error(TAG, "CustomEvent  isInit：" + initialized);
        if (initialized) {
            // The probe runs again for every report, so a class that is missing after init still
            // stops the send.
            if (isDlogAvailable()) {
                LogUtils.debug(TAG,
                        "CustomEvent inside eventID:" + eventID + " param:" + toBeReportedType + " value:"
                                + toBeReportedDate);
                CalbeDexEvent event = new CalbeDexEvent();
                event.setEventId(eventID);
                event.setParam(toBeReportedType);
                event.setValue(toBeReportedDate);
                event.setExtra(toBeReportedDate);
                CalbeDexSender.send(event);
            }
        }
    }

    public static void reportEventExt(String eventID, String toBeReportedType, String toBeReportedDate, String ext) {
        LogUtils.error(TAG, "CustomEventPoint  isInit：" + initialized);
        if (initialized) {
            if (isDlogAvailable()) {
                LogUtils.debug(TAG,
                        "CustomEvent inside eventID:" + eventID + " param:" + toBeReportedType + " value:"
                                + toBeReportedDate + "ext:" + ext);
                CalbeDexEvent event = new CalbeDexEvent();
                event.setEventId(eventID);
                event.setParam(toBeReportedType);
                event.setValue(toBeReportedDate);
                // A null or empty ext falls back to the value, which is what reportEvent always
                // puts in extra.
                if (!TextUtils.isEmpty(ext)) {
                    event.setExtra(ext);
                } else {
                    event.setExtra(toBeReportedDate);
                }

                CalbeDexSender.send(event);
            }
        }
    }

}
