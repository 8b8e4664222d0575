package com.zennenex.plugin.app;

/*
 * The container for portrait plugins (the manifest fixes the orientation).
 */
public class PortraitActivity extends MainActivity {
}
