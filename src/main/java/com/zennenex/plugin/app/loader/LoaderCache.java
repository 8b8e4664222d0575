/*
 * Exposes a static, process-wide map from strings to LoaderCache objects, which callers modify
 * directly.
 */
package com.zennenex.plugin.app.loader;

import java.util.HashMap;

public class LoaderCache {
	static final HashMap<String, LoaderCache> entries = new HashMap<String, LoaderCache>();
	
	public static HashMap<String, LoaderCache> getEntries()
    {
    	return entries;
    }
}
