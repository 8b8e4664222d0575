package com.calbedex.track;

/**
 * base class of the param descriptions used by validation
 */
public class StatParams {

}
