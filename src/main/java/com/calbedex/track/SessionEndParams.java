package com.calbedex.track;

/**
 * params desc used by session_end
 */
public class SessionEndParams extends StatParams{

}
