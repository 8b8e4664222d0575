package com.miriren.android;

/**
 * 支付回调接口
 *
 */
public interface PayCallback {
}
