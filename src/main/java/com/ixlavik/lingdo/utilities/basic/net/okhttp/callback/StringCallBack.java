/*
 * Narrows the generic callback to a String body and folds both failure paths into one onError that
 * takes a BasicException.
 */
package com.ixlavik.lingdo.utilities.basic.net.okhttp.callback;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The body as text; every failure as a BasicException (-200 when the network failed).
 */
public abstract class StringCallBack extends Callback<String> {

    public abstract void onError(BasicException e, int id);

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body as text; RequestCall closes the response after this returns.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // String.valueOf turns a null message into the text "null" rather than passing null on.
        onError(new BasicException(-200, String.valueOf(e.getMessage())), id);
    }

    @Override
    public void onErrorOld(Call call, Exception e, int id, int status) {
        onError(new BasicException(status, String.valueOf(e.getMessage())), id);
    }
}
