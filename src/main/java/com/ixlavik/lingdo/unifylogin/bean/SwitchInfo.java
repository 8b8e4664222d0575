/*
 * Gson fills the private fields by name from the switch object that UnifyLoginRequest.signIn
 * parses, and SwitchManager keeps the result. Keys the server leaves out stay 0, and a missing
 * induce_content leaves getInduce_content returning null, so callers must check it. toString
 * leaves induce_content out.
 */
package com.ixlavik.lingdo.unifylogin.bean;

/**
 * The game's login switches as the account server sends them (Gson bean).
 */
public class SwitchInfo {
    private int induce_bind;
    private int third_party_login;
    private int close_realname_window;
    private InduceContent induce_content;

    public static class InduceContent {
        private int within_24_hour;
        private int prompt_interval;
        /** 2: prompt_interval counts minutes, else hours */
        private int timeFormat;

        public int getWithin_24_hour() {
            return within_24_hour;
        }

        public int getPrompt_interval() {
            return prompt_interval;
        }

        public int getTimeFormat() {
            return timeFormat;
        }
    }

    public int getInduce_bind() {
        return induce_bind;
    }

    public int getThird_party_login() {
        return third_party_login;
    }

    public int getClose_realname_window() {
        return close_realname_window;
    }

    public InduceContent getInduce_content() {
        return induce_content;
    }

    @Override
    public String toString() {
        return "SwitchInfo{induce_bind=" + induce_bind + ", third_party_login=" + third_party_login
                + ", close_realname_window=" + close_realname_window + "}";
    }
}
