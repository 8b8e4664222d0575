package com.ixlavik.lingdo.base.plugin;

/**
 * A plugin's answer: its status and what goes with it (an order id, a message).
 */
public class PluginResult {
    public enum Status {
        OK, ERROR, CANCEL
    }

    private final Status status;
    private final Object message;

    public PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public Object getMessage() {
        return message;
    }
}
