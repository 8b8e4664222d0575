package com.ixlavik.lingdo.interfaces;

import android.app.Activity;

import com.ixlavik.lingdo.base.plugin.PluginResultHandler;

import java.util.Map;

/**
 * The charge plugin as the host calls it: the cashier page, or a pay by a given method
 * (params wapMoney, productName, product_id; paymethod for the method).
 */
public interface ChargeFrameInterface {
    boolean getCharegeOnce();

    void setCharegeOnce(boolean chargeOnce);

    void showChargeView(Activity activity, Map<Object, Object> params, PluginResultHandler handler);

    void startPayByMethodId(Activity activity, Map<Object, Object> params, PluginResultHandler handler);
}
