package com.ixlavik.lingdo.unifylogin.tools.assetloader;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the game's asset config ids_config.txt: one "key=value" a line.
 */
public class ResourceLoader {
    private static ResourceLoader sDefault;
    private final Properties config = new Properties();

    protected ResourceLoader(Context context, String... assetNames) {
        for (String name : assetNames) {
            try {
                InputStream in = context.getAssets().open(name);
                try {
                    config.load(new InputStreamReader(in, "UTF-8"));
                } finally {
                    in.close();
                }
                return;
            } catch (IOException e) {
                // not this one: try the next name
            }
        }
    }

    public static synchronized ResourceLoader getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResourceLoader(context, "ids_config.txt");
        }
        return sDefault;
    }

    /** The value, trimmed, or null when the key is absent. */
    public String getConfig(String key) {
        String value = config.getProperty(key);
        return value == null ? null : value.trim();
    }
}
