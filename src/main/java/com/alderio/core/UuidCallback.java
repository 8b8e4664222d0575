/*
 * Receives a uuid request's outcome: either the uuid or a failure message.
 */
package com.alderio.core;

/**
 * uuid回调
 */
public interface UuidCallback {

    void onSuccess(String uuid);

    void onFailed(String msg);
}
