package com.gsd.talvetro.weplay.net.http.callback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * The result of one request, on the main thread: the reply's JSON object, or the failure (network,
 * HTTP status or a reply that is no JSON object).
 */
public abstract class ResponseCallback {
    public abstract void onFailure(Call call, Exception e, int id);

    public abstract void onResponse(JSONObject jsonObject, int id);
}
