package com.ixlavik.lingdo.unifylogin.bean;

/** The third-party identity of the signed-in player. */
public class SocialLoginId {
}
