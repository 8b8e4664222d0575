package com.calbedex.track;

/**
 * params used by register and session_start
 */
public class SessionParams extends StatParams{

}
