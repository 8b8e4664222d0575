/*
 * Holds a payment record, including the Product being bought, and can turn itself into a flat
 * key/value map by reflection. Top-level fields keep their own names. Fields of a nested BaseBean
 * are stored under "field.subfield" keys, so the product's price becomes "product.price".
 */
package com.zalrivio.android.wechath5.bean;

import com.zalrivio.lib.core.BaseBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Payment extends BaseBean{
    public String id;
    public Product product;
    public int code;
    public int quantity;
	public float price;
	public float amount;
	public int type;
	public String deepLink;
	public String payment_url;
	
	public int cb;
    public long created;
    public long updated;

	/**
	 * Collects the results of flattenFields; it is never cleared, so a later toParams call
	 * overwrites the same keys in place.
	 */
	private Map<String, Object> paramMap = new HashMap<String, Object>();
	/**
	 * Reads every declared field of obj, static ones included, so Product's TYPE_ constants also
	 * land in the map. A BaseBean value is walked recursively with only its own field name as
	 * prefix, and every other value, including null, is stored directly.
	 */
	private void flattenFields(Object obj, String parent) throws IllegalAccessException {
		for (Field field : obj.getClass().getDeclaredFields()) {
			String name = field.getName();

			Object value = field.get(obj);
			// Skips the map field itself, which would otherwise be added to its own contents.
			if (value == paramMap) {
				continue;
			}

			// A null product is not an instance of BaseBean, so it is stored as a single "product"
			// entry with a null value.
			if (value instanceof BaseBean) {
				flattenFields(value, name);
			} else {
				if (parent == null || "".equals(parent)) {
					paramMap.put(name, value);
				} else {
					paramMap.put(parent+"."+name, value);
				}
			}
		}
	}
	/**
	 * Any reflection failure is printed, and whatever was collected before it is still returned.
	 */
	private Map<String, Object> toParams() {
		try {
			flattenFields(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return paramMap;
	}
	public float discount_amount;
    public String token_id;
    public String player_id;
    public int playercoins;
    public boolean buycoinstate;
    public boolean paymentstate;
    public boolean orderstate;
    public boolean productstate;
    public boolean decutcoinstate;
    public String game_id;
    public String extra;
	public int paymethod;
	public String payment_params;
}
