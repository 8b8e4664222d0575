/*
 * Plain holder of one pay method's description: public fields that callers fill and read directly,
 * with no behaviour of its own. Unset fields keep Java defaults, so strings are null, numbers zero
 * and every flag, isEnabled included, false. testLimitDay and testLimitMonth form a second pair of
 * float limits beside limitDay and limitMonth.
 */
package com.zalrivio.lib.model;

/**
 * A pay method as the method registry describes it; the plugins' getCreateOrderPoint gets it.
 */
public class PluginContext {
	public String pluginName;
	public String description;
	public String methodLabelStringId;
	public String payConfigKey;
	public String relatedApkPackage;
	public String supportedSimType;
	public String supportedProductType;
	public String iconNormal;
	public String iconOnClick;
	public int methodId;
	public int priority;
	public long flag;
	public float limitDay;
	public float limitMonth;
	public float testLimitDay;
	public float testLimitMonth;
	public boolean needGenerateOrder;
	public boolean needCreateOrderFromServer;
	public boolean needCreateOrderAfterPaid;
	public boolean needRelatedApk;
	public boolean needSimFilter;
	public boolean needNetworkFilter;
	public boolean needSelfFilter;
	public boolean isLeader;
	public boolean needProductTypeFilter;
	public boolean needSmsFilter;
	public boolean showIfPayListAllowed;
	public boolean needPriceFilter;
	public boolean needProductStopFilter;
	public boolean isThirdPartPay;
	public boolean addIfNoMethods;
	public boolean showPaidNotify;
	public boolean isEnabled;
	public boolean needServerCreateOrder;
	public boolean needDskyCreateOrder;
}
