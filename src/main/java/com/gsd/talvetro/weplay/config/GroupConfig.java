package com.gsd.talvetro.weplay.config;

/** The IM group every signed-in user applies to join. */
public class GroupConfig {
    public static final String GROUP_ID = "weplay_group";
}
