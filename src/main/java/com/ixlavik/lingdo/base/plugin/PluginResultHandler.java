package com.ixlavik.lingdo.base.plugin;

/**
 * Receives a plugin's result, on the UI thread.
 */
public interface PluginResultHandler {
    void sendResult(PluginResult result);
}
