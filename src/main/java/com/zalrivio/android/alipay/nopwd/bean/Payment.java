/*
 * Holds one payment order as public fields: the product bought, unit price, quantity and amount,
 * status flags for each stage of the purchase, timestamps, and the fields marked as returned by
 * the Alipay no-password payment. toString prints every field in declaration order.
 */
package com.zalrivio.android.alipay.nopwd.bean;

import com.zalrivio.lib.core.BaseBean;

public class Payment extends BaseBean {
    /**
     * The whole Product is printed through its own toString, and a null product prints as null.
     */
    public Product product;
    //ID
    public String id;
    public int type;
    public float price;
    //数量
    public int quantity;
    public float amount;
    public boolean orderstate;
    //是否已支付
    public boolean paymentstate;
    //充值金币是否到账
    public boolean buycoinstate;
    //点数是否到账
    public boolean decutcoinstate;
    //是否购买产品成功
    public boolean productstate;
    //创建时间
    public long created;
    //更新时间
    public long updated;
    public String payment_url;
    //用户当前点数
    public int playercoins;
    //错误码
    public int code;
    //应用ID
    public String game_id;
    public int paymethod;
    //玩家的ID
    public String player_id;
    //优惠券折扣
    public float discount_amount;
    public String extra;
    
    /*---支付宝无密支付返回字段----*/
	public String appkey;
	//随机字符串
    public String noncestr;
    public String package_value;
    //时间戳
    public String timestamp;
    //交易号
    public String ref_no;

    
	@Override
	public String toString() {
		// Built by string concatenation, so null references show as null and floats use Java's
		// default decimal form.
		return "Payment [product=" + product + ", id=" + id + ", type=" + type
				+ ", price=" + price + ", quantity=" + quantity + ", amount="
				+ amount + ", orderstate=" + orderstate + ", paymentstate="
				+ paymentstate + ", buycoinstate=" + buycoinstate
				+ ", decutcoinstate=" + decutcoinstate + ", productstate="
				+ productstate + ", created=" + created + ", updated="
				+ updated + ", payment_url=" + payment_url + ", playercoins="
				+ playercoins + ", code=" + code + ", game_id=" + game_id
				+ ", paymethod=" + paymethod + ", player_id=" + player_id
				+ ", discount_amount=" + discount_amount + ", extra=" + extra
				+ ", appkey=" + appkey + ", noncestr=" + noncestr
				+ ", package_value=" + package_value + ", timestamp="
				+ timestamp + ", ref_no=" + ref_no + "]";
	}

}
