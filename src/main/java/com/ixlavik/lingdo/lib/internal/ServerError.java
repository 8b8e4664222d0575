package com.ixlavik.lingdo.lib.internal;

/**
 * A failed Lingdo server request: its code (-1 when the server could not be reached) and message.
 */
public class ServerError {
    public final int code;
    public final String message;

    public ServerError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
