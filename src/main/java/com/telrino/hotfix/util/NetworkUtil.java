/*
 * Answers two questions about the device's active network: whether it is connected, and what kind
 * it is. Both questions go through one lookup in the system connectivity service. A missing active
 * network reads as not connected, or as a null type.
 */
package com.telrino.hotfix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public final class NetworkUtil {

    /**
     * False both when there is no active network and when one exists but is not connected yet.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * "wifi" or "mobile" for the active network; any other type as its ConnectivityManager number;
     * null when there is no active network.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return null;
        }
        int type = info.getType();
        switch (type) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return String.valueOf(type);
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Asks the system service on every call, so the answer reflects the network at that
        // moment; the context must be able to supply this service.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
