package com.zalrivio.lib.core;

/**
 * The lock object the pay frame's syncers hold while they write their stores.
 */
public final class SyncLock {
}
