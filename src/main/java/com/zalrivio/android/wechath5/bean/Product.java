/*
 * Describes a purchasable product: its identifiers, price, type, duration, per-player limit and
 * display texts. The TYPE_ constants define the type values 0 to 3.
 */
package com.zalrivio.android.wechath5.bean;

import com.zalrivio.lib.core.BaseBean;

public class Product extends BaseBean{
	public static final int TYPE_LEISURE_ACTIVATION = 0;
	public static final int TYPE_LEISURE_CONSUMABLE = 1;
	public static final int TYPE_LEISURE_SUBSCRIBE = 2;
	public static final int TYPE_ONLINE_CHARGE = 3;
	
	public String id;
	public String identifier;
    public float price;
    public int type;
    public int duration;
    public int maxperplayer;
    public String icon;
    public String name;
    public String description;
    public String description_ct;
    public String description_cm;
    public long created;
    public long updated;
}
