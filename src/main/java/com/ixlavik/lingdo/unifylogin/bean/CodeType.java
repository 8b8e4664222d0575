package com.ixlavik.lingdo.unifylogin.bean;

/** What an SMS code is asked for. */
public enum CodeType {
    bind, check_bind, login
}
