package com.zalrivio.lib.core;

/**
 * Base of the public-field beans that JsonParser fills.
 */
public class BaseBean {
}
