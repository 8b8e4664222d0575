package com.miriren.android.frame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Names the security apps installed on the device (their package names tell them), for the
 * details sent with a paid order.
 */
public final class SecurityAppDetector {
	private static final String[] WORDS = { "security", "antivirus", "safe", "guard" };

	public String getSecurityAppNames(Context context) {
		StringBuilder names = new StringBuilder();
		if (context == null) {
			return "";
		}
		PackageManager pm = context.getPackageManager();
		for (ApplicationInfo app : pm.getInstalledApplications(0)) {
			for (String word : WORDS) {
				if (app.packageName.toLowerCase().contains(word)) {
					names.append(names.length() == 0 ? "" : ",").append(pm.getApplicationLabel(app));
					break;
				}
			}
		}
		return names.toString();
	}
}
