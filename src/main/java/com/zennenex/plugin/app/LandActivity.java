package com.zennenex.plugin.app;

/*
 * The container for landscape plugins (the manifest fixes the orientation).
 */
public class LandActivity extends MainActivity {
}
