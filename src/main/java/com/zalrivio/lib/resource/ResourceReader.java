/*
 * Reads whole asset files as UTF-8 text through one lazily created instance. The first context
 * passed wins; later calls reuse it. readText copies the stream in 4096-byte chunks and turns any
 * failure, a missing file included, into an empty string.
 */
package com.zalrivio.lib.resource;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads text files from the app's assets.
 */
public final class ResourceReader {
	private static ResourceReader instance;
	private final Context context;

	private ResourceReader(Context context) {
		// Keeping the application context, not the one given, stops the shared instance from
		// holding an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceReader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceReader(context);
		}
		return instance;
	}

	/** The asset's text (UTF-8), or "" when it can't be read. */
	public String readText(String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
