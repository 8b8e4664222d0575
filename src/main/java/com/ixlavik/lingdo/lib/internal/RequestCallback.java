package com.ixlavik.lingdo.lib.internal;

/**
 * The outcome of a Lingdo server request.
 */
public interface RequestCallback {
    void onSuccess(Object result);

    void onFail(ServerError error);
}
