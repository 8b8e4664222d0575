package com.miriren.android.frame.givens;

import com.zalrivio.common.json.JsonParser;
import com.miriren.android.frame.model.ActivityInfo;

/**
 * The promo config for the e-wallet: its pay channel data and the promo to show.
 */
public class RechargeOrder {
	public String channel;
	public ActivityInfo activity;

	public String toJson() {
		return new JsonParser().toJson(this);
	}
}
