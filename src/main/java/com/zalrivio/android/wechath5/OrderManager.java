/*
 * Sends order-creation requests to the server. createOrder logs every parameter between two marker
 * lines, then posts the whole map to the "app/createOrder" endpoint through HttpClient2, which
 * reports a SignedResponse to the caller's callback.
 */
package com.zalrivio.android.wechath5;

import com.zalrivio.lib.model.SignedResponse;
import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestCallback2;
import com.zalrivio.lib.utils.LogUtils;

import java.util.HashMap;

public final class OrderManager {

    private static OrderManager instance = null;
    
    public static final int RETRY_COUNT = 2;
    
    public static final int CONNECT_TIMEOUT = 8;
    
    
    public static OrderManager getInstance()
    {
        if(instance == null)
        {
            instance = new OrderManager();
        }
        return instance;
    }

    private OrderManager() {

    }
    /**
     * Static, so callers can use it without going through getInstance; the params map is sent
     * unchanged after it has been logged.
     */
    public static void createOrder(HashMap<String, Object> params,RequestCallback2 callback)
    {
    	LogUtils.error("Wechat OrderCreate", "<---orderCreate params");
	    for (String key : params.keySet())
	    {
	    	LogUtils.debug("Wechat OrderCreate", key + ":" + params.get(key) + "\n");
	    }
	    LogUtils.error("Wechat OrderCreate", "orderCreate params--->");
    	HttpClient2.request("POST", "app/createOrder", params, 
    			1118464, SignedResponse.class, callback);
    }
}
