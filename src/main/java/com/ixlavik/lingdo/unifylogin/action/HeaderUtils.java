package com.ixlavik.lingdo.unifylogin.action;

import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;

public class HeaderUtils {

    /** The Authorization value of an account call: the session's access token (null before login). */
    public static String addHeaderTokenOnly(String url, String method) {
        return UnifyLoginCache.get().getAccessToken();
    }
}
