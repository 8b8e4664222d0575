package com.ixlavik.lingdo.unifylogin.bean;

/** A WeChat profile (Gson bean). */
public class WechatUserInfo {
    public String nickname;
}
