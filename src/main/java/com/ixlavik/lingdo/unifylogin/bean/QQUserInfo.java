package com.ixlavik.lingdo.unifylogin.bean;

/** A QQ profile (Gson bean). */
public class QQUserInfo {
    public String nickname;
    public String figureurl_qq_2;
}
