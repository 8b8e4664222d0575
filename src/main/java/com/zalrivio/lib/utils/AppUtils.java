/*
 * Static helpers that read app, device and network facts through the package manager and the
 * telephony and connectivity services, plus two small UI helpers. Most lookups catch exceptions
 * and return "" so orders still get text without data or permission. Several public methods only
 * forward to another under a second name.
 */
package com.zalrivio.lib.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the app, the device and its network that orders carry.
 */
public final class AppUtils {

	public static String getAppVersion(Context context) {
		try {
			// Only an exception from the lookup becomes ""; the package's own versionName is
			// passed on as is.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName(Context context) {
		return getAppVersion(context);
	}

	public static String getGameName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static String getImei(Context context) {
		try {
			// Without the phone-state permission this throws a SecurityException, which the catch
			// turns into "".
			return telephony(context).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		return getImei(context);
	}

	public static String getImsi(Context context) {
		try {
			return telephony(context).getSubscriberId();
		} catch (Exception e) {
			return "";
		}
	}

	/** The SIM's operator code (MCC+MNC, e.g. "46000"), "" without a SIM. */
	public static String getSimType(Context context) {
		String operator = telephony(context).getSimOperator();
		return operator == null ? "" : operator;
	}

	public static String getTelOper(Context context) {
		return getSimType(context);
	}

	/** "wifi", "mobile" or "none". */
	public static String getNetType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi, Ethernet included, is reported as "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks only whether the package exists; NameNotFoundException is the
			// not-installed answer.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 7 dp at density 1.5 is 10.5 + 0.5 =
		// 11.0, giving 11.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The device's first IPv4 address that is not loopback, "" without one. */
	public static String getLocalIp() {
		try {
			for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(face.getInetAddresses())) {
					// Skips loopback and IPv6 addresses; with several candidates, interface order
					// decides which comes first.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interfaces
		}
		return "";
	}

	/** MD5 of the app's signing certificate, "" when it has none. */
	public static String getApkSignature(Context context) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Only the first signature is hashed; an empty array throws into the catch and yields
			// "".
			return Md5Util.md5(signatures[0].toByteArray());
		} catch (Exception e) {
			return "";
		}
	}

	/** The pay dialogs' background: white with rounded corners. */
	public static Drawable getDialogBackground() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		// The radius is in pixels, not dp.
		background.setCornerRadius(16);
		return background;
	}

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static NetworkInfo activeNetwork(Context context) {
		// getActiveNetworkInfo returns null when no network is active, which both callers treat as
		// not connected.
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}
}
