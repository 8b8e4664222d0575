/*
 * Tracks a service agreement in the static cache field and in two SharedPreferences entries: the
 * last saved agreement JSON and the version the user accepted. Callers fill cache first. They can
 * then save it locally, which happens only when it is newer than the stored copy, and record
 * acceptance of its version. They can also ask whether that acceptance covers the cached version.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Compares the fetched agreement in cache with the copy stored in SharedPreferences and with the
 * version the user accepted. Numeric versions are compared as numbers, so "9" comes before "10".
 */
public class AgreementCache {
	/**
	 * Callers must set this before the checks below give meaningful answers; several methods
	 * return a fixed result when it is null.
	 */
	public static AgreementCache.Result cache;

	public class Result {
		public String version;
		public String content;
	}

	public static void saveAgreementToLocal() {
		Log.i("AgreementCache", "saveAgreementToLocal");
		if (isNewAgreement() == false) {
			return;
		}
		// Reached only when there is no stored copy or the cached version is greater; commit
		// writes synchronously.
		SharedPreferences pref = UnifyLoginCache.get().getmActivity().getSharedPreferences("AgreementPreferences", Context.MODE_PRIVATE);
		
		Gson g = new Gson();
		String json = g.toJson(cache);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("agreement", json);
		editor.commit();
	}

	private static Result getlocalAgreement() {
		SharedPreferences pref = UnifyLoginCache.get().getmActivity().getSharedPreferences("AgreementPreferences", Context.MODE_PRIVATE);
		String json = pref.getString("agreement", null);
		Gson g = new Gson();
		if (!TextUtils.isEmpty(json)) {
			return g.fromJson(json, Result.class);
		} else {
			return null;
		}
	}

	public static boolean isAgreementAgree() {
		SharedPreferences pref = UnifyLoginCache.get().getmActivity().getSharedPreferences("AgreementPreferences", Context.MODE_PRIVATE);
		// With no accepted version stored, the default "" cannot be parsed as a number.
		// compareVersion then falls back to string order, so any non-empty cached version counts
		// as not yet accepted.
		String version = pref.getString("agreement_agree_version", "");
		if (cache == null) {
			return true;
		}
		if (compareVersion(cache.version, version) <= 0) {
			return true;
		}
		return false;
	}

	private static int compareVersion(String a, String b) {
		try {
			// If either side fails to parse, both are compared as strings, so "1.10" against "1.2"
			// gives a negative result.
			return Long.compare(Long.parseLong(a), Long.parseLong(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	/**
	 * Without a fetched agreement there is no version to store.
	 */
	public static void saveAgreementAgree() {
		if (cache == null) {
			return;
		}
		SharedPreferences pref = UnifyLoginCache.get().getmActivity().getSharedPreferences("AgreementPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("agreement_agree_version", cache.version);
		editor.commit();
	}

	public static boolean isNewAgreement() {
		AgreementCache.Result agreement = getlocalAgreement();
		// A missing stored copy counts as new even when cache is null.
		if (agreement == null) {
			return true;
		}
		if (cache == null) {
			return false;
		}
		if (compareVersion(cache.version, getlocalAgreement().version) <= 0) {
			return false;
		}
		return true;
	}

	public static boolean isHasAgreement() {
		if (cache == null) {
			return false;
		}
		// The agreement counts as present only when its content is non-empty, whatever its
		// version.
		return !TextUtils.isEmpty(cache.content);
	}


}
