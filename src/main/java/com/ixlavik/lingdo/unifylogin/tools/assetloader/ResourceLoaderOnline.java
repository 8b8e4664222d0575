package com.ixlavik.lingdo.unifylogin.tools.assetloader;

import android.content.Context;

/**
 * Reads the online game's asset config, skynet_config.txt or else ids_lingdo_config.txt, in the
 * format of ResourceLoader.
 */
public class ResourceLoaderOnline extends ResourceLoader {
    private static ResourceLoaderOnline sDefault;

    private ResourceLoaderOnline(Context context) {
        super(context, "skynet_config.txt", "ids_lingdo_config.txt");
    }

    public static synchronized ResourceLoaderOnline getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResourceLoaderOnline(context);
        }
        return sDefault;
    }
}
