package com.ixlavik.lingdo.utilities.basic.net.okhttp.exception;

/**
 * A failed request: the HTTP status, or -200 when the network failed.
 */
public class BasicException extends Exception {
    private final Integer code;
    private final String desc;

    public BasicException(Integer code, String desc) {
        super(desc);
        this.code = code;
        this.desc = desc;
    }

    public Integer getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return code + ": " + desc;
    }
}
