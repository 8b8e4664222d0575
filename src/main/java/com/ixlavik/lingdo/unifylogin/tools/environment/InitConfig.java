package com.ixlavik.lingdo.unifylogin.tools.environment;

/** The environment config (Gson bean): pf is a UnifyLoginConfig mode. */
public class InitConfig {
    public int pf;
}
