package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

/**
 * A product attached to a Payment. type holds one of the TYPE_ constants, 0 to 3, which must stay
 * in step with the type Javadoc.
 */
public class Product extends BaseBean {
	
	public static final int TYPE_LEISURE_ACTIVATION = 0;
	public static final int TYPE_LEISURE_CONSUMABLE = 1;
	public static final int TYPE_LEISURE_SUBSCRIBE = 2;
	public static final int TYPE_ONLINE_CHARGE = 3;
	
    /**
     * Product identifier
     */
    public String id;

    /**
     * Product identifier
     */
    public String identifier;

    /**
     * Localized name
     */
    public String name;

    /**
     * Localized description
     */
    public String description;

    public String description_cm;

    public String description_ct;

    /**
     * Product ICON
     */
    public String icon;

    /**
     * Price for this product
     */
    public float price;

    /**
     * The duration of the subscription
     */
    public int duration;

    /**
     * Product type. 0 - activation; 1 - leisure consumable;
     * 2 - leisure subscribe; 3 - online charge.
     */
    public int type;

    /**
     * Maximum number per player.
     */
    public int maxperplayer;

    /**
     * Created time
     */
    public long created;

    /**
     * Updated time
     */
    public long updated;

}
