/*
 * Records analytics events. Each report call joins an action id, a product id and a pay-method id
 * into one pipe-separated string and hands it to CountStore, using the context saved by init. As a
 * side effect, the URL-encoded parts are left under "upload_params_map" in SdkConfig. All three
 * report methods go through createEvent, so init must run first; before that, an error is logged
 * and an empty string is queued instead. Shared state is static: the saved context, the instance
 * used as an init flag, and the single params map, which each new event overwrites.
 */
package com.zalrivio.lib.count;

import android.content.Context;
import android.util.Log;

import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 统计上报
 */
public class EventReporter {
	/**
	 * Log tag for this class's debug and error lines.
	 */
	private static String TAG = "Count";// 日志TAG
	/**
	 * Passed to CountStore.getInstance on every report. It stays null until init runs, and a later
	 * init replaces it for all later reports.
	 */
	private static Context context;
	/**
	 * Read only by the null check in createEvent, where it marks whether init has run; the object
	 * itself carries no state.
	 */
	private static EventReporter instance;
	private static String UNUSED_Y = "";
	private static String UNUSED_Z = "";

	/**
	 * Starts the reports; SdkConfig calls it when it gets its context.
	 */
	public static void init(Context ctx) {
		// Both fields are static, so calling init again swaps the context that every later report
		// hands to CountStore.
		context = ctx;
		// A fresh object on each call; createEvent only checks whether it is non-null.
		instance = new EventReporter();
	}

	/**
	 * Shorthand for reportEvent with empty product and method ids, so an actionId of "x000401" is
	 * queued as "x000401||".
	 */
	public static void report(String actionId) {
		reportEvent("", actionId, "");
	}


	/**
	 * Builds the event string and queues it, so ("p1", "x000401", null) is stored as
	 * "x000401|p1|". Before init, the empty string from createEvent still reaches addEvent.
	 */
	public static void reportEvent(String productId, String actionId, String methodId) {
		String val = createEvent(productId, actionId, methodId);
		// CountStore is looked up on each call with the saved context rather than cached here, so
		// a context replaced by a later init takes effect at once.
		CountStore.getInstance(context).addEvent(val);
	}

	/**
	 * 生成 "actionId|productId|methodId" 形式的事件串，并保存上传参数
	 */
	private static String createEvent(String productId, String actionId, String methodId) {
		// Logged before the init check, so the ids show in the debug log even when the event then
		// becomes an empty string.
		LogUtils.debug(TAG, "createEvent productId:" + productId + ",actionId:" + actionId + ",methodId:" + methodId);

		// Without init, the params map in SdkConfig is left as the previous event set it, and
		// callers still pass the returned empty string to addEvent.
		if (instance == null) {
			Log.e(TAG, "Count not init");
			// An empty string rather than null, so addEvent always gets a non-null value from this
			// method.
			return "";
		}

		// Null product and method ids become empty, so both the joined string and the params carry
		// an empty field instead of the text "null". actionId gets no such check.
		if (productId == null) {
			productId = "";
		}
		if (methodId == null) {
			methodId = "";
		}
		// Fields are joined as action, product, method, which is not the parameter order, and they
		// use the raw values before any encoding.
		String val = actionId + "|" + productId + "|" + methodId;
		try {
			// Cleared before building, so if encoding fails partway no map from the previous event
			// stays under this key.
			SdkConfig.getInstance().put("upload_params_map", null);
			// A new map per event, holding three String entries, so any holder of the previous map
			// sees no change to it.
			HashMap params = new HashMap();
			// Form encoding: letters, digits and . - * _ pass unchanged, a space becomes "+", and
			// other characters become %XX of their UTF-8 bytes, so "a b" turns into "a+b".
			String val1 = URLEncoder.encode(productId, "UTF-8");
			// A null actionId makes encode throw, so control jumps to the catch; the event string
			// built above still begins with "null".
			String val2 = URLEncoder.encode(actionId, "UTF-8");
			// Runs after the null-to-empty step, so a missing method id yields payMethod = "".
			String val3 = URLEncoder.encode(methodId, "UTF-8");

			// Param keys differ from the argument names: actionId is stored as "action" and
			// methodId as "payMethod".
			params.put("productId", val1);
			params.put("action", val2);
			params.put("payMethod", val3);
			// Replaces the map of the previous event, so SdkConfig holds the params of the latest
			// event only, not one map per queued string.
			SdkConfig.getInstance().put("upload_params_map", params);
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the key is left null, yet the event string is still returned and queued.
			SdkConfig.getInstance().put("upload_params_map", null);
		}

		// Returned even when building the params map failed; only the uninitialised path returns
		// the empty string.
		return val;
	}

	/**
	 * Follows the same path as reportEvent, with a longer debug line. actionValue is only logged
	 * and appears in neither the event string nor upload_params_map.
	 */
	public static void reportAction(String productId, String actionId, String actionValue, String methodId) {
		LogUtils.debug(TAG, "onActionReportEvent productId:" + productId + ",actionId:" + actionId + ",actionValue:" + actionValue + ",methodId:" + methodId);
		String val = createEvent(productId, actionId, methodId);
		// Before init this queues the empty string, as reportEvent does.
		CountStore.getInstance(context).addEvent(val);
	}

	/**
	 * When passed as actionId, a value becomes the first field of the event string and, once
	 * encoded, the "action" param. Letters and digits pass URL encoding unchanged, so "x000311" is
	 * sent as is.
	 */
	public static String X000311 = "x000311";
	public static String X000312 = "x000312";
	public static String X000313 = "x000313";
	public static String X000314 = "x000314";
	public static String X000401 = "x000401";
	public static String X000402 = "x000402";
	public static String X000403 = "x000403";
	public static String X000404 = "x000404";
	public static String X000405 = "x000405";
	public static String X000406 = "x000406";
	public static String X000407 = "x000407";
	public static String X000501 = "x000501";
	public static String X000502 = "x000502";
	public static String X000503 = "x000503";
	public static String X000504 = "x000504";
	public static String X000505 = "x000505";
	public static String X000506 = "x000506";
	public static String X000507 = "x000507";
	/**
	 * None of these fields are final, so they are not constant expressions: they cannot label a
	 * switch case, and an assignment anywhere changes what every later reader gets.
	 */
	public static String X000601 = "x000601";
	public static String X000602 = "x000602";
	public static String X000603 = "x000603";
	public static String X000604 = "x000604";
	public static String X000605 = "x000605";
	public static String X000606 = "x000606";
	public static String X000607 = "x000607";
	public static String X000608 = "x000608";
	/**
	 * Ids are declared out of numeric order, so search the whole list before adding one. A
	 * repeated field name fails to compile, but a repeated value under a new name does not.
	 */
	public static String X000001 = "x000001";
	/**
	 * S-prefixed ids follow the X pattern: each value is its name in lower case.
	 */
	public static String S000201 = "s000201";
	public static String S000202 = "s000202";
	public static String S000203 = "s000203";
	public static String S000204 = "s000204";
	public static String S000205 = "s000205";
	public static String S000301 = "s000301";
	public static String S000302 = "s000302";
	public static String S000303 = "s000303";
	public static String S000304 = "s000304";
	public static String S000601 = "s000601";
	public static String S000602 = "s000602";
	public static String S000603 = "s000603";
	public static String S000604 = "s000604";
	public static String S000401 = "s000401";
	public static String S000402 = "s000402";
	public static String S000403 = "s000403";
	public static String S000404 = "s000404";
	public static String S000501 = "s000501";
	public static String S000502 = "s000502";
	public static String S000503 = "s000503";
	public static String S000504 = "s000504";
	public static String S000701 = "s000701";
	public static String S000704 = "s000704";
	public static String S000102 = "s000102";
	public static String X001301 = "x001301";
	public static String X001302 = "x001302";
	public static String X000609 = "x000609";
	public static String X000610 = "x000610";
	public static String X000611 = "x000611";
	public static String X000612 = "x000612";
	public static String X000613 = "x000613";
	public static String X000614 = "x000614";
	public static String X000701 = "x000701";
	public static String X000702 = "x000702";
	public static String X000703 = "x000703";
	public static String X000704 = "x000704";
	public static String X000705 = "x000705";
	public static String X000706 = "x000706";
	public static String X000707 = "x000707";
	public static String X000801 = "x000801";
	public static String X000802 = "x000802";
	public static String X000803 = "x000803";
	public static String X000804 = "x000804";
	public static String X000805 = "x000805";
	public static String X000901 = "x000901";
	public static String X000902 = "x000902";
	public static String X000903 = "x000903";
	public static String X000904 = "x000904";
	/**
	 * Q-prefixed ids, with lower-case values like the X and S ones.
	 */
	public static String Q000101 = "q000101";
	public static String Q000102 = "q000102";
	public static String Q000103 = "q000103";
	public static String S000101 = "s000101";
	public static String S000001 = "s000001";
	public static String S000902 = "s000902";
	public static String S000903 = "s000903";
	public static String S000904 = "s000904";
	public static String S000801 = "s000801";
	public static String S000802 = "s000802";
	public static String S000803 = "s000803";
	/**
	 * V_00 to V_09 are zero-padded two-digit strings, so comparing them by equals with "0" through
	 * "9" never matches.
	 */
	public static String V_00 = "00";
	public static String V_01 = "01";
	public static String V_02 = "02";
	public static String V_03 = "03";
	public static String V_04 = "04";
	public static String V_05 = "05";
	public static String V_06 = "06";
	public static String V_07 = "07";
	public static String V_08 = "08";
	public static String V_09 = "09";

	/**
	 * Values from here on are not padded. V_10 and V_10_2 both hold "10", so equals cannot tell
	 * them apart.
	 */
	public static String V_10 = "10";
	public static String V_10_2 = "10";
	public static String V_30 = "30";
	public static String V_50 = "50";
	public static String V_100 = "100";
	public static String V_200 = "200";
	public static String V_500 = "500";

	/**
	 * X ids resume here; each name still maps to its own lower-case value.
	 */
	public static String X000107 = "x000107";
	public static String X000201 = "x000201";
	public static String X000202 = "x000202";
	public static String X000203 = "x000203";
	public static String X000204 = "x000204";
	public static String X000205 = "x000205";
	public static String X000206 = "x000206";
	public static String X000207 = "x000207";

	public static String X000301 = "x000301";
	public static String X000302 = "x000302";
	public static String X000303 = "x000303";
	public static String X000304 = "x000304";
	public static String X000305 = "x000305";
	public static String X000306 = "x000306";
	public static String X000307 = "x000307";
	public static String X000308 = "x000308";
	public static String X000309 = "x000309";
	public static String X000310 = "x000310";

	public static String S000305 = "s000305";
	public static String S000306 = "s000306";
	public static String S000307 = "s000307";

	public static String X001303 = "x001303";
	public static String X001304 = "x001304";
	public static String X001305 = "x001305";

	public static String X001101 = "x001101";
	public static String X001102 = "x001102";
	public static String X001103 = "x001103";
	public static String X001104 = "x001104";
	public static String X001105 = "x001105";
	public static String X001106 = "x001106";

	public static String X001401 = "x001401";
	public static String X001402 = "x001402";
	public static String X001403 = "x001403";
	public static String X001404 = "x001404";
	public static String X001405 = "x001405";

	public static String X001201 = "x001201";
	public static String X001202 = "x001202";
	public static String X001203 = "x001203";
	public static String X001204 = "x001204";

	public static String X001001 = "x001001";
	public static String X001002 = "x001002";
	public static String X001003 = "x001003";
	public static String X001004 = "x001004";
	public static String X001007 = "x001007";

	public static String S000702 = "s000702";

	public static String S000703 = "s000703";

	public static String S000901 = "s000901";

	public static String X000101 = "x000101";
	public static String S001003 = "s001003";
	public static String S001101 = "s001101";
	public static String S001102 = "s001102";
	public static String S001103 = "s001103";
	public static String S001104 = "s001104";

	public static String S001201 = "s001201";
	public static String S001202 = "s001202";
	public static String S001203 = "s001203";
	public static String S001204 = "s001204";

	public static String S000613 = "s000613";
	public static String S000614 = "s000614";
	public static String S000615 = "s000615";
	public static String S000616 = "s000616";

	public static String X001601 = "x001601";
	public static String X001602 = "x001602";
	public static String X001603 = "x001603";
	public static String X001604 = "x001604";

	public static String X001621 = "x001621";
	public static String X001622 = "x001622";
	public static String X001623 = "x001623";
	public static String X001624 = "x001624";

	public static String S000321 = "s000321";
	public static String S000322 = "s000322";
	public static String S000323 = "s000323";
	public static String S000324 = "s000324";
	public static String S000621 = "s000621";
	public static String S000308 = "s000308";
	public static String S000804 = "s000804";
	public static String S000805 = "s000805";
	public static String S000806 = "s000806";
	public static String S000807 = "s000807";
	public static String S000808 = "s000808";
	public static String S000809 = "s000809";
	public static String S000810 = "s000810";
	public static String S000811 = "s000811";
	public static String S000812 = "s000812";
	public static String S000813 = "s000813";
	public static String S000814 = "s000814";

	public static String Q000201 = "q000201";
	public static String Q000202 = "q000202";

	public static String X000108 = "x000108";
	public static String X000109 = "x000109";
	public static String X000110 = "x000110";
	public static String X000111 = "x000111";
	public static String X001501 = "x001501";
	public static String X001502 = "x001502";
	public static String X001503 = "x001503";
	public static String X001504 = "x001504";
	public static String X001505 = "x001505";
	public static String X001506 = "x001506";

	public static String S001001 = "s001001";
	public static String S001002 = "s001002";
	public static String X000102 = "x000102";
	public static String S000326 = "s000326";
	public static String S000327 = "s000327";
	public static String S000328 = "s000328";
	public static String S000329 = "s000329";
	public static String S000330 = "s000330";
	public static String S000331 = "s000331";
	public static String S000332 = "s000332";
	public static String S000333 = "s000333";
	public static String S000334 = "s000334";
	public static String S000335 = "s000335";
	public static String S000336 = "s000336";
	public static String S000337 = "s000337";

	/**
	 * A-, B- and C-prefixed ids, whose values are also their names in lower case.
	 */
	public static String A000001 = "a000001";
	public static String A000002 = "a000002";
	public static String A000003 = "a000003";
	public static String A000004 = "a000004";
	public static String A000005 = "a000005";
	public static String A000006 = "a000006";
	public static String A000007 = "a000007";
	public static String A000008 = "a000008";
	public static String A000009 = "a000009";
	public static String B000001 = "b000001";
	public static String B000002 = "b000002";
	public static String B000003 = "b000003";
	public static String B000004 = "b000004";
	public static String A000010 = "a000010";
	public static String S000622 = "s000622";
	public static String S000623 = "s000623";
	public static String S000910 = "s000910";
	public static String S000911 = "s000911";
	public static String S000912 = "s000912";
	public static String S000913 = "s000913";
	public static String X001701 = "x001701";
	public static String X001702 = "x001702";
	public static String X001703 = "x001703";
	public static String X001704 = "x001704";
	public static String X000711 = "x000711";
	public static String X000712 = "x000712";
	public static String X000713 = "x000713";
	public static String X000715 = "x000715";
	public static String X000714 = "x000714";
	public static String S000920 = "s000920";
	public static String S000921 = "s000921";
	public static String S000922 = "s000922";
	public static String S000923 = "s000923";
	public static String S000924 = "s000924";
	public static String S000925 = "s000925";
	public static String S000926 = "s000926";
	public static String S000927 = "s000927";
	public static String S000325 = "s000325";
	public static String S000338 = "s000338";
	public static String S000339 = "s000339";
	public static String X000103 = "x000103";

	public static String C001007 = "c001007";
	public static String C001008 = "c001008";
	public static String C001009 = "c001009";
	public static String C001010 = "c001010";
	public static String C001011 = "c001011";
	public static String C001012 = "c001012";
	public static String C001101 = "c001101";
	public static String C001102 = "c001102";
	public static String C001103 = "c001103";
	public static String C001104 = "c001104";
	public static String A000019 = "a000019";
	public static String A000020 = "a000020";
	public static String A000021 = "a000021";
	public static String A000022 = "a000022";
	public static String A000023 = "a000023";
	public static String A000024 = "a000024";
	public static String A000025 = "a000025";
	public static String A000026 = "a000026";
	public static String A000027 = "a000027";
	public static String A000028 = "a000028";
	public static String A001001 = "a001001";
	public static String A001002 = "a001002";
	public static String A001003 = "a001003";
	public static String A001007 = "a001007";
	public static String A001011 = "a001011";
	public static String A001015 = "a001015";
	public static String A000011 = "a000011";
	public static String A000012 = "a000012";
	public static String A000013 = "a000013";
	public static String A000014 = "a000014";
	public static String A000015 = "a000015";
	public static String A000016 = "a000016";
	public static String A000017 = "a000017";
	public static String A000018 = "a000018";
	public static String C000001 = "c000001";
	public static String C000002 = "c000002";
	public static String C000003 = "c000003";
	public static String C000004 = "c000004";
	public static String C000005 = "c000005";
	public static String C000006 = "c000006";
	public static String C000007 = "c000007";
	public static String C000008 = "c000008";
	public static String C000009 = "c000009";
	public static String C000010 = "c000010";
	public static String C000011 = "c000011";
	public static String C000012 = "c000012";
	public static String C001001 = "c001001";
	public static String C001002 = "c001002";
	public static String C001003 = "c001003";
	public static String C001004 = "c001004";
	public static String C001005 = "c001005";
	public static String C001006 = "c001006";
	public static String X000104 = "x000104";
	public static String A002004 = "a002004";
	public static String A002005 = "a002005";
	public static String A002006 = "a002006";
	public static String A002007 = "a002007";
	public static String A002008 = "a002008";
	public static String A002009 = "a002009";
	public static String A002010 = "a002010";
	public static String A002011 = "a002011";
	public static String A002012 = "a002012";
	public static String A002014 = "a002014";
	public static String A002013 = "a002013";
	public static String C000016 = "c000016";
	public static String C002001 = "c002001";
	public static String C002002 = "c002002";
	public static String C002003 = "c002003";
	public static String C002004 = "c002004";
	public static String C002005 = "c002005";
	public static String C002006 = "c002006";
	public static String C002007 = "c002007";
	/**
	 * From P onward, values keep the upper-case letters of the name: P001101 is "P001101", which
	 * does not equal "p001101", because Java string comparison is case-sensitive.
	 */
	public static String P001101 = "P001101";
	public static String P001102 = "P001102";
	public static String P001103 = "P001103";
	public static String P001104 = "P001104";
	public static String P001105 = "P001105";
	public static String P001106 = "P001106";
	public static String P001107 = "P001107";
	public static String A001019 = "a001019";
	public static String A001004 = "a001004";
	public static String A001005 = "a001005";
	public static String A001006 = "a001006";
	public static String A001008 = "a001008";
	public static String A001009 = "a001009";
	public static String A001010 = "a001010";
	public static String A001012 = "a001012";
	public static String A001013 = "a001013";
	public static String A001014 = "a001014";
	public static String A001016 = "a001016";
	public static String A001017 = "a001017";
	public static String A001018 = "a001018";
	public static String A001020 = "a001020";
	public static String A001021 = "a001021";
	public static String A001022 = "a001022";
	public static String A000034 = "a000034";
	public static String A000035 = "a000035";
	public static String A000036 = "a000036";
	public static String B001001 = "b001001";
	public static String B001002 = "b001002";
	public static String B001003 = "b001003";
	public static String B001004 = "b001004";
	public static String A002001 = "a002001";
	public static String A002002 = "a002002";
	public static String A002003 = "a002003";
	public static String X000105 = "x000105";
	/**
	 * JH ids have ten characters, three more than the seven-character ids above. Being letters and
	 * digits only, they pass URL encoding unchanged.
	 */
	public static String JH01000202 = "JH01000202";
	public static String JH01000301 = "JH01000301";
	public static String JH01000302 = "JH01000302";
	public static String JH01000303 = "JH01000303";
	public static String JH01000304 = "JH01000304";
	public static String JH01000305 = "JH01000305";
	public static String JH01000401 = "JH01000401";
	public static String JH01000402 = "JH01000402";
	public static String JH01000403 = "JH01000403";
	public static String JH01000404 = "JH01000404";
	public static String JH01000405 = "JH01000405";
	public static String JH01000406 = "JH01000406";
	public static String JH01000407 = "JH01000407";
	public static String JH01000408 = "JH01000408";
	public static String JH01000409 = "JH01000409";
	public static String JH01000410 = "JH01000410";
	public static String JH01000411 = "JH01000411";
	public static String JH01000412 = "JH01000412";
	public static String JH01000413 = "JH01000413";
	public static String JH01000414 = "JH01000414";
	public static String JH01000501 = "JH01000501";
	public static String JH01000502 = "JH01000502";
	public static String JH01000503 = "JH01000503";
	public static String JH01000504 = "JH01000504";
	public static String JH01000505 = "JH01000505";
	public static String JH01000601 = "JH01000601";
	public static String P001108 = "P001108";
	public static String P001109 = "P001109";
	public static String P001110 = "P001110";
	public static String P001111 = "P001111";
	public static String P001112 = "P001112";
	public static String P001113 = "P001113";
	public static String P001114 = "P001114";
	public static String P001115 = "P001115";
	/**
	 * M-, F- and W-prefixed ids, with upper-case values like the P ones.
	 */
	public static String M001501 = "M001501";
	public static String M001502 = "M001502";
	public static String M001101 = "M001101";
	public static String M001103 = "M001103";
	public static String M001301 = "M001301";
	public static String M001302 = "M001302";
	public static String M001303 = "M001303";
	public static String M001201 = "M001201";
	public static String M001202 = "M001202";
	public static String F001101 = "F001101";
	public static String F001102 = "F001102";
	public static String F001103 = "F001103";
	public static String W001101 = "W001101";
	public static String W001102 = "W001102";
	public static String W001103 = "W001103";
	public static String JH01000101 = "JH01000101";
	public static String JH01000102 = "JH01000102";
	public static String JH01000201 = "JH01000201";
	public static String X000106 = "x000106";
	private static String UNUSED_A = "";
	private static String UNUSED_B = "";
	private static String UNUSED_C = "";
	private static String UNUSED_D = "";
	private static String UNUSED_E = "";
	private static String UNUSED_F = "";
	/**
	 * The public JH series goes on after the private fields above, still with upper-case values.
	 */
	public static String JH01000602 = "JH01000602";
	public static String JH01000603 = "JH01000603";
	public static String JH01000604 = "JH01000604";
	public static String JH01000605 = "JH01000605";
	public static String JH01000701 = "JH01000701";
	public static String JH01000702 = "JH01000702";
	public static String JH01000703 = "JH01000703";
	public static String JH01000704 = "JH01000704";
	public static String JH01000705 = "JH01000705";
	public static String JH01000801 = "JH01000801";
	public static String JH01000802 = "JH01000802";
	public static String JH01000803 = "JH01000803";
	public static String JH01000804 = "JH01000804";
	public static String JH01000805 = "JH01000805";
	public static String JH01000806 = "JH01000806";
	public static String JH01000807 = "JH01000807";
	public static String JH01000808 = "JH01000808";
	public static String JH01000809 = "JH01000809";
	public static String JH01000901 = "JH01000901";
	public static String JH01000902 = "JH01000902";
	public static String JH01000903 = "JH01000903";

	/**
	 * Named events and pay origins of the plugins and the pay frame; each value is its own.
	 */
	public static String EVENT_ALIPAY_START = "event_alipay_start";
	/**
	 * These values are the names written in lower-case snake case. Underscores pass URL encoding
	 * unchanged, so the values reach the "action" param as written.
	 */
	public static String EVENT_ALIPAY_FAIL = "event_alipay_fail";
	public static String EVENT_LDB_ALIPAY_FAIL = "event_ldb_alipay_fail";
	public static String EVENT_LDB_SECONDARY_ALIPAY_FAIL = "event_ldb_secondary_alipay_fail";
	public static String PAY_FROM_LDB_PRIMARY = "pay_from_ldb_primary";
	public static String PAY_FROM_LDB_SECONDARY = "pay_from_ldb_secondary";
	public static String AGREEMENT_VERIFY_NO_APPLY_ID = "agreement_verify_no_apply_id";
	public static String CREATE_ORDER_START = "create_order_start";
	public static String CREATE_ORDER_SUCCESS = "create_order_success";
	public static String CREATE_ORDER_FAIL = "create_order_fail";
	public static String SIGN_VERIFY_SUCCESS = "sign_verify_success";
	public static String SIGN_VERIFY_FAIL = "sign_verify_fail";
	public static String APP_SIGN_SUCCESS = "app_sign_success";
	public static String APP_SIGN_CANCEL = "app_sign_cancel";
	public static String UNSIGN_DIALOG_CLOSE = "unsign_dialog_close";
	public static String UNSIGN_DIALOG_TERMINATE = "unsign_dialog_terminate";
	public static String EVENT_PAY_ENTER = "event_pay_enter";
	public static String EVENT_PAY_SUCCESS = "event_pay_success";
	public static String EVENT_SIGN_START = "event_sign_start";
	public static String EVENT_SIGN_SUCCESS = "event_sign_success";
	public static String PAY_FROM_FIRST = "pay_from_first";
	public static String PAY_FROM_SECOND = "pay_from_second";
	public static String EVENT_PAY_LAUNCH = "event_pay_launch";
	/**
	 * Digits in these names are copied into the values as they stand.
	 */
	public static String EVENT_ORDER_1001 = "event_order_1001";
	public static String EVENT_ORDER_OTHER = "event_order_other";
	public static String EVENT_PAY = "event_pay";
	public static String PAY_START = "pay_start";
	public static String PAY_SUCCESS = "pay_success";
	public static String PAY_FAIL = "pay_fail";
	public static String ORDER_CREATED = "order_created";
	public static String EWALLET_PAY_SUCCESS = "ewallet_pay_success";
	public static String EWALLET_PAY_FAIL = "ewallet_pay_fail";
	public static String PAY_MODE_FORWARD_EXTRAS = "pay_mode_forward_extras";
	public static String PAY_MODE_FORWARD_EXTRAS_SECONDARY = "pay_mode_forward_extras_secondary";
	public static String WX_SESSION_SHARE_START = "wx_session_share_start";
	public static String WX_SESSION_SHARE_SUCCESS = "wx_session_share_success";
	public static String WX_SESSION_SHARE_FAIL = "wx_session_share_fail";
	public static String WX_SESSION_SHARE_CANCEL = "wx_session_share_cancel";
	public static String WX_TIMELINE_SHARE_START = "wx_timeline_share_start";
	public static String WX_TIMELINE_SHARE_SUCCESS = "wx_timeline_share_success";
	public static String WX_TIMELINE_SHARE_FAIL = "wx_timeline_share_fail";
	public static String WX_TIMELINE_SHARE_CANCEL = "wx_timeline_share_cancel";
	public static String ALIPAY_FAST_UNCHECKED_EVENT = "alipay_fast_unchecked_event";
	public static String EVENT_CREATE_ORDER_1000 = "event_create_order_1000";
	public static String EVENT_CREATE_ORDER_1001 = "event_create_order_1001";
	public static String EVENT_CREATE_ORDER_1003 = "event_create_order_1003";
	public static String EVENT_CREATE_ORDER_1004 = "event_create_order_1004";
	public static String EVENT_CREATE_ORDER_1005 = "event_create_order_1005";
	public static String EVENT_DIALOG_CLOSE = "event_dialog_close";
	public static String EVENT_DIALOG_PAY = "event_dialog_pay";
	public static String EVENT_EXIT_CONFIRM = "event_exit_confirm";
	public static String EVENT_SHOW_ACTIVITY = "event_show_activity";
	public static String EVENT_SHOW_CHARGE_CENTER = "event_show_charge_center";
	public static String EXIT_VIEW_EVENT = "exit_view_event";
	public static String HTML_DIALOG_SHOW = "html_dialog_show";
	public static String PAY_FROM_DEFAULT = "pay_from_default";
	public static String PAY_FROM_EWALLET = "pay_from_ewallet";
	public static String PAY_FROM_SELECT_LIST = "pay_from_select_list";
}
