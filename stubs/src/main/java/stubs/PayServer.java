/*
 * Stand-in for the pay server of com.zalrivio (the pay plugins' HttpClient2 requests), a billing
 * service that can't be had. On 127.0.0.1 and a free port it serves POST forms whose field data
 * is the URL-encoded base64 of a JSON object (with sign and signType, which it does not check):
 *   app/createOrder       creates an order (appId, uid, outOrderNo, productId, productName, price,
 *                         payMethod, quantity); the reply's totalPrice is price x quantity (1 when
 *                         not sent); payMethod 1009 pays it from the user's e-wallet balance; for
 *                         an app with a QQ app id (a WeChat app id) the reply holds a signed
 *                         QQ wallet (WeChat app) pay request
 *   user/eWalletRecharge  creates a recharge order of productId yuan (appId, uid, payMethod)
 *   app/orderQuery        an order's state (appId, orderNo): status 1 paid, 0 not paid
 *   admin/getUserInfo     the user's e-wallet balance (appId, uid)
 *   app/countEvent        records the pay events of the form field events (one a line)
 *   app/getActivities     the e-wallet promo set for the app (appId, uid): {activity: {title, body}}
 *   app/payMethods        the pay methods' priorities and limits set for the app (plain form: appId):
 *                         {code: 0, list: {result: {code, priority}}, limit: {result: [...]}}
 *   app/givens            the app's gift catalog (plain form: appId): {code: 0, givens: {title, items: [{name}]}}
 *   alipay/userInfo       {xml}: Alipay's profile of the user (form fields appId, uid), as set
 *   alipay/signQuery      the user's Alipay fast-pay agreement: {status} NORMAL when signed
 *   alipay/signGame       applies for the agreement (mobile, alipay_logon_id): sends a code to the
 *                         phone (smsCode) and answers {alipay_user_id, apply_id}
 *   alipay/signGameVerify {sign_status}: S and signed when ack_no is that code (apply_id, ack_no)
 *   alipay/unsign         ends the agreement: {success} T or F
 *   payments/create       the old no-password order (plain form: product_id, price, paymethod,
 *                         ...): error 10000 until the no-password agreement is signed, then
 *                         {id, price, paymentstate}; app/createOrder with payMethod 1008 needs the
 *                         fast-pay agreement (else error 4000706)
 * A reply is {code: 0, data: base64(JSON), sign: upper-case MD5(data + appKey), signType: "MD5"},
 * signed with the app key that the server holds for the appId; an error is {code, msg}: 1 unknown
 * app or missing field, 2 the outOrderNo is already paid, 3 the balance is too low, 4 no such order
 * (or application).
 * It answers unpaid: an order is paid only when test code calls markPaid (a paid recharge adds
 * to the balance), or by a balance pay that the balance covers. The app's ServerConfig.baseUrl is
 * pointed at url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PayServer extends LoopbackServer {

    /** One order as the server holds it. */
    public static class Order {
        public final String orderId;
        public final String appId;
        public final String uid;
        public final String outOrderNo;
        public final String productId;
        public final String productName;
        public final double price;
        public final String payMethod;
        public final boolean recharge;
        public boolean paid;

        Order(String orderId, JSONObject request, double price, String productName, boolean recharge) {
            this.orderId = orderId;
            this.appId = request.optString("appId");
            this.uid = request.optString("uid");
            this.outOrderNo = request.optString("outOrderNo");
            this.productId = request.optString("productId");
            this.productName = productName;
            this.price = price;
            this.payMethod = request.optString("payMethod");
            this.recharge = recharge;
        }
    }

    private final Map<String, String> appKeys = new HashMap<String, String>();
    private final Map<String, String> qqAppIds = new HashMap<String, String>();
    private final Map<String, String> wxAppIds = new HashMap<String, String>();
    private final Map<String, String> alipayProfiles = new HashMap<String, String>();
    /** Alipay fast-pay agreements: appId|uid -> status (NORMAL when signed) */
    private final Map<String, String> agreements = new HashMap<String, String>();
    /** open sign applications: apply_id -> {appId|uid, code sent by SMS} */
    private final Map<String, String[]> applications = new HashMap<String, String[]>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private boolean noPasswordAgreement;
    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, Double> balances = new HashMap<String, Double>();
    private final List<String> events = new ArrayList<String>();
    private final Map<String, JSONObject> activities = new HashMap<String, JSONObject>();
    private final Map<String, String> payMethods = new HashMap<String, String>();
    private final Map<String, JSONObject> givens = new HashMap<String, JSONObject>();

    public PayServer() throws IOException {
        String[] paths = {"app/createOrder", "user/eWalletRecharge", "app/orderQuery",
                "admin/getUserInfo", "app/countEvent", "app/getActivities", "app/payMethods", "app/givens", "alipay/userInfo", "alipay/signQuery",
                "alipay/signGame", "alipay/signGameVerify", "alipay/unsign", "payments/create"};
        for (final String path : paths) {
            server.createContext("/" + path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    Map<String, String> form = parse(readBody(exchange));
                    String reply;
                    synchronized (PayServer.this) {
                        try {
                            reply = answer(path, form);
                        } catch (Exception e) {
                            reply = error(1, e.toString());
                        }
                    }
                    respond(exchange, 200, reply.getBytes("UTF-8"));
                }
            });
        }
    }

    /** Registers an app and the key its replies are signed with. */
    public synchronized void addApp(String appId, String appKey) {
        appKeys.put(appId, appKey);
    }

    /** Gives the app's orders a QQ wallet pay request (payData) for that QQ app id. */
    public synchronized void setQQAppId(String appId, String qqAppId) {
        qqAppIds.put(appId, qqAppId);
    }

    /** Gives the app's orders a WeChat app pay request (payInfo) for that WeChat app id. */
    public synchronized void setWxAppId(String appId, String wxAppId) {
        wxAppIds.put(appId, wxAppId);
    }

    /** Alipay's profile of the app's user, the XML that alipay/userInfo answers. */
    public synchronized void setAlipayProfile(String appId, String uid, String xml) {
        alipayProfiles.put(appId + "|" + uid, xml);
    }

    /** What Alipay's app reports after the payer signs the fast-pay agreement in it. Test code only. */
    public synchronized void markAlipaySigned(String appId, String uid) {
        agreements.put(appId + "|" + uid, "NORMAL");
    }

    /** What Alipay's page reports after the payer signs the no-password agreement. Test code only. */
    public synchronized void markNoPasswordSigned() {
        noPasswordAgreement = true;
    }

    /** The last code that alipay/signGame sent to the phone number by SMS. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sets the app's method priorities (hex flags code, 64 priorities) and limits (a JSON array). */
    public synchronized void setPayMethods(String appId, String code, int[] priorities, String limits) throws Exception {
        JSONObject list = new JSONObject().put("code", code).put("priority", new org.json.JSONArray(priorities));
        payMethods.put(appId, new JSONObject().put("code", 0).put("list", new JSONObject().put("result", list))
                .put("limit", new JSONObject().put("result", new org.json.JSONArray(limits))).toString());
    }

    /** Sets the app's gift catalog: its id and the identifiers of the items it marks. */
    public synchronized void setGivens(String appId, String title, String... names) throws Exception {
        org.json.JSONArray items = new org.json.JSONArray();
        for (String name : names) {
            items.put(new JSONObject().put("name", name));
        }
        givens.put(appId, new JSONObject().put("title", title).put("items", items));
    }

    /** Sets the app's e-wallet promo. */
    public synchronized void setActivity(String appId, String title, String body) throws Exception {
        activities.put(appId, new JSONObject().put("title", title).put("body", body));
    }

    /** What the payer's own pay app would report: the order is paid. Test code only. */
    public synchronized void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (!order.paid && order.recharge) {
            String user = order.appId + "|" + order.uid;
            balances.put(user, balance(order.appId, order.uid) + order.price);
        }
        order.paid = true;
    }

    public synchronized double balance(String appId, String uid) {
        Double balance = balances.get(appId + "|" + uid);
        return balance == null ? 0 : balance;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<Order>(orders.values());
    }

    public synchronized List<String> events() {
        return new ArrayList<String>(events);
    }

    private String answer(String path, Map<String, String> form) throws Exception {
        if (path.equals("app/countEvent")) {
            String sent = form.get("events");
            for (String event : sent == null ? new String[0] : sent.split("\n")) {
                events.add(event);
            }
            return "{\"code\":0}";
        }
        if (path.equals("alipay/userInfo")) {
            String xml = alipayProfiles.get(form.get("appId") + "|" + form.get("uid"));
            return new JSONObject().put("code", 0).put("xml", xml != null ? xml
                    : "<alipay><is_success>F</is_success></alipay>").toString();
        }
        if (path.equals("app/payMethods")) {
            String methods = payMethods.get(form.get("appId"));
            return methods != null ? methods : error(1, "no pay methods for " + form.get("appId"));
        }
        if (path.equals("app/givens")) {
            JSONObject catalog = givens.get(form.get("appId"));
            return catalog != null ? new JSONObject().put("code", 0).put("givens", catalog).toString()
                    : error(1, "no gift catalog for " + form.get("appId"));
        }
        if (path.equals("payments/create")) {
            if (!noPasswordAgreement) {
                return error(10000, "no-password agreement not signed");
            }
            String id = "P" + (100001 + orders.size());
            orders.put(id, new Order(id, new JSONObject().put("productId", form.get("product_id"))
                    .put("payMethod", form.get("paymethod")), Double.parseDouble(form.get("price")), "", false));
            return new JSONObject().put("code", 0).put("id", id).put("price", form.get("price"))
                    .put("paymentstate", false).toString();
        }
        JSONObject request = new JSONObject(new String(Base64.getDecoder().decode(form.get("data")), "UTF-8"));
        if (path.equals("alipay/signGameVerify")) {
            String[] application = applications.get(request.optString("apply_id"));
            if (application == null) {
                return error(4, "no such application");
            }
            boolean signed = application[1].equals(request.optString("ack_no"));
            if (signed) {
                agreements.put(application[0], "NORMAL");
                applications.remove(request.optString("apply_id"));
            }
            return signed(application[0].split("\\|")[0], new JSONObject().put("sign_status", signed ? "S" : "F"));
        }
        String appId = request.optString("appId");
        String appKey = appKeys.get(appId);
        if (appKey == null) {
            return error(1, "unknown app " + appId);
        }
        JSONObject data = new JSONObject();
        String user = appId + "|" + request.optString("uid");
        if (path.equals("alipay/signQuery")) {
            data.put("status", agreements.containsKey(user) ? agreements.get(user) : "UNSIGNED");
        } else if (path.equals("alipay/unsign")) {
            data.put("success", agreements.remove(user) != null ? "T" : "F");
        } else if (path.equals("alipay/signGame")) {
            String mobile = request.optString("mobile");
            if (mobile.length() == 0 || request.optString("alipay_logon_id").length() == 0) {
                return error(1, "mobile and alipay_logon_id needed");
            }
            String applyId = "A" + (1 + applications.size() + agreements.size());
            String code = String.valueOf(100000 + (Math.abs(md5(applyId + System.nanoTime()).hashCode()) % 900000));
            applications.put(applyId, new String[] {user, code});
            smsCodes.put(mobile, code);
            data.put("alipay_user_id", "2088" + Math.abs(user.hashCode())).put("apply_id", applyId);
        } else if (path.equals("app/getActivities")) {
            data.putOpt("activity", activities.get(appId));
        } else if (path.equals("admin/getUserInfo")) {
            data.put("balance", balance(appId, request.optString("uid")));
        } else if (path.equals("app/orderQuery")) {
            Order order = orders.get(request.optString("orderNo"));
            if (order == null || !order.appId.equals(appId)) {
                return error(4, "no such order");
            }
            data.put("orderNo", order.orderId).put("status", order.paid ? 1 : 0);
        } else {
            boolean recharge = path.equals("user/eWalletRecharge");
            for (Order order : orders.values()) {
                if (order.paid && !order.recharge && order.appId.equals(appId) && order.outOrderNo.length() > 0
                        && order.outOrderNo.equals(request.optString("outOrderNo"))) {
                    return error(2, "order already paid");
                }
            }
            double price = recharge ? Double.parseDouble(request.getString("productId"))
                    : request.getDouble("price");
            String name = recharge ? "e-wallet recharge " + request.getString("productId")
                    : request.optString("productName");
            if ("1008".equals(request.optString("payMethod")) && !"NORMAL".equals(agreements.get(user))) {
                return error(4000706, "Alipay fast-pay agreement not signed");
            }
            Order order = new Order("P" + (100001 + orders.size()), request, price, name, recharge);
            if ("1009".equals(order.payMethod)) {
                double balance = balance(appId, order.uid);
                if (balance < price) {
                    return error(3, "balance too low");
                }
                balances.put(appId + "|" + order.uid, balance - price);
                order.paid = true;
            }
            orders.put(order.orderId, order);
            String deepLink = URLEncoder.encode("weixin://wap/pay?prepayid=" + order.orderId, "UTF-8");
            data.put("orderId", order.orderId).put("productId", order.productId)
                    .put("productName", name).put("price", String.valueOf(price))
                    .put("totalPrice", String.valueOf(price * request.optInt("quantity", 1)))
                    .put("payInfo", payInfo(appId, appKey, order, deepLink))
                    .put("payLink", new JSONObject().put("link", deepLink));
            String qqAppId = qqAppIds.get(appId);
            if (qqAppId != null) {
                String nonce = md5(order.orderId + System.nanoTime()).substring(0, 16);
                String signed = "appId=" + qqAppId + "&bargainorId=" + appId + "&nonce=" + nonce
                        + "&tokenId=T" + order.orderId;
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec((appKey + "&").getBytes("UTF-8"), "HmacSHA1"));
                data.put("payData", new JSONObject().put("appId", qqAppId).put("tokenId", "T" + order.orderId)
                        .put("nonce", nonce).put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("bargainorId", appId).put("sigType", "HMAC-SHA1")
                        .put("sig", Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes("UTF-8")))));
            }
        }
        return signed(appId, data);
    }

    private String signed(String appId, JSONObject data) throws Exception {
        String encoded = Base64.getEncoder().encodeToString(data.toString().getBytes("UTF-8"));
        return new JSONObject().put("code", 0).put("data", encoded).put("sign", md5(encoded + appKeys.get(appId)))
                .put("signType", "MD5").toString();
    }

    /** The H5 deep link, and for an app with a WeChat app id the signed WeChat pay request. */
    private JSONObject payInfo(String appId, String appKey, Order order, String deepLink) throws Exception {
        JSONObject payInfo = new JSONObject().put("deepLink", deepLink);
        String wxAppId = wxAppIds.get(appId);
        if (wxAppId != null) {
            Map<String, String> request = new java.util.TreeMap<String, String>();
            request.put("appid", wxAppId);
            request.put("partnerid", appId);
            request.put("prepayid", "wx" + order.orderId);
            request.put("noncestr", md5(order.orderId + System.nanoTime()).substring(0, 16));
            request.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            request.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> field : request.entrySet()) {
                signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
            payInfo.put("appId", wxAppId).put("partnerId", appId).put("prepayId", request.get("prepayid"))
                    .put("nonceStr", request.get("noncestr")).put("timeStamp", request.get("timestamp"))
                    .put("packageValue", "Sign=WXPay").put("sign", md5(signed + "key=" + appKey));
        }
        return payInfo;
    }

    private static String error(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + JSONObject.quote(msg) + "}";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
