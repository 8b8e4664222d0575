package com.gsd.talvetro.weplay.callback;

/** The result of a data load: its data, or a failure (handed on to {@link #onError}). */
public abstract class DataCallback {
    public abstract void onSuccess(Object data);

    public void onFailure(String message) {
        onError(message);
    }

    public void onError(String message) {
    }
}
