package com.ixlavik.lingdo.lib.internal;

/**
 * Base of the classes whose member names are kept as they are.
 */
public class ProguardObject {
}
