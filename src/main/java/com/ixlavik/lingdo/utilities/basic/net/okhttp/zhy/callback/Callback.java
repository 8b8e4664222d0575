package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The outcome of a RequestCall, delivered on the main thread: onResponse with what
 * parseNetworkResponse made of a 2xx response, onErrorOld with the HTTP status of any other, and
 * onError when the network failed.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onErrorOld(Call call, Exception e, int id, int status);

    public abstract void onResponse(T response, int id);
}
