/*
 * Stand-in for the account (sign-in) server of the unified login (com.ixlavik unifylogin), which
 * can't be had. On 127.0.0.1 and a free port it serves POST account/<call> with a JSON body and
 * the session token in the Authorization header:
 *   getcode             type (login, bind, check_bind), mobile: issues an SMS code (read it with
 *                       code(mobile))
 *   login               login_type Hdevice (device_id[, newguest]), Hcode (mobile, code),
 *                       Hphone (mobile, password), Huser (login_name, password),
 *                       Hqq / Hwx (appid, openid, access_token, checked with stubs.SocialAuth)
 *   verify_credentials  the session's account
 *   bind                mobile, code: binds the phone to the session's account (a check_bind code
 *                       proves the account's own phone)
 *   realname            name, card, card_type: the session's real name
 *   worth               whether the session's player is worth the bind-phone prompt (no phone)
 * and answers {code, desc, result}: 0 with the signed-in account as result
 * {account, player, token_key, tokenSecret[, agreement]}; 1 when a device with phones logged in on
 * it asks for its guest (result: the phones); 1001 for a token it did not issue; 1108 for
 * third-party credentials the platform did not grant; 2001 for a missing or bad field; 2006 for a
 * phone bound to another account (result: its pid and last_login_time); 2007 for a wrong code;
 * 2017 for a wrong user, password or ID card. The client's UnifyLoginConfig.UNIFYLOGIN_URL is
 * pointed at url().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class AccountServer extends LoopbackServer {

    private static class Account {
        String uid;
        String playerId;
        String nickname;
        String phone;
        String password;
        String realName;
        String loginType;
        long lastLogin;
        String image = "";
    }

    private final List<Account> accounts = new ArrayList<Account>();
    /** mobile -> {type, code} of the code issued last */
    private final Map<String, String[]> codes = new HashMap<String, String[]>();
    /** token_key -> account */
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    /** device_id -> its guest; "qq:openid" / "wechat:openid" / "user:name" -> account */
    private final Map<String, Account> keys = new HashMap<String, Account>();
    /** device_id -> the phones that logged in on it */
    private final Map<String, Set<String>> devicePhones = new HashMap<String, Set<String>>();
    private final Random random = new Random();
    /** the user agreement in force: {version, content}, or null */
    private JSONObject agreement;

    public AccountServer() throws IOException {
        server.createContext("/account/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String call = exchange.getRequestURI().getPath().substring("/account/".length());
                String body = readBody(exchange);
                String reply;
                try {
                    JSONObject params = body.length() == 0 ? new JSONObject() : new JSONObject(body);
                    synchronized (AccountServer.this) {
                        reply = answer(call, params, exchange.getRequestHeaders().getFirst("Authorization"));
                    }
                } catch (JSONException e) {
                    reply = reply(2001, "bad body", null);
                }
                respond(exchange, reply == null ? 404 : 200, reply == null ? null : reply.getBytes("UTF-8"));
            }
        });
    }

    /** The SMS code issued last to mobile (what the phone received), or null. */
    public synchronized String code(String mobile) {
        String[] issued = codes.get(mobile);
        return issued == null ? null : issued[1];
    }

    /** Puts a user agreement in force; the login results carry it. */
    public synchronized void setAgreement(String version, String content) throws JSONException {
        agreement = new JSONObject().put("version", version).put("content", content);
    }

    /** Creates an account with a user name (may be null), a password and a phone (may be null). */
    public synchronized void addUser(String loginName, String password, String mobile) {
        Account account = newAccount();
        account.password = password;
        account.phone = mobile;
        if (loginName != null) {
            keys.put("user:" + loginName, account);
        }
    }

    private Account newAccount() {
        Account account = new Account();
        account.uid = String.valueOf(100000 + accounts.size());
        account.playerId = String.valueOf(900000 + accounts.size());
        account.nickname = "player" + account.playerId;
        accounts.add(account);
        return account;
    }

    private Account byPhone(String mobile) {
        for (Account account : accounts) {
            if (mobile.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static String reply(int code, String desc, Object result) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("desc", desc);
            if (result != null) {
                json.put("result", result);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Uses the issued code of type for mobile; false when it is not that code. */
    private boolean useCode(String type, String mobile, String code) {
        String[] issued = codes.get(mobile);
        if (issued == null || !issued[0].equals(type) || !issued[1].equals(code)) {
            return false;
        }
        codes.remove(mobile);
        return true;
    }

    private String answer(String call, JSONObject p, String token) throws JSONException {
        String mobile = p.optString("mobile");
        if (call.equals("getcode")) {
            if (!mobile.matches("1\\d{10}")) {
                return reply(2001, "bad mobile", null);
            }
            Account owner = byPhone(mobile);
            Account session = token == null ? null : tokens.get(token);
            if (p.optString("type").equals("bind") && owner != null && owner != session) {
                return reply(2006, "phone bound to another account", new JSONObject()
                        .put("pid", owner.playerId).put("last_login_time", String.valueOf(owner.lastLogin)));
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile, new String[] {p.optString("type"), code});
            return reply(0, "sent", new JSONObject().put("mobile", mobile));
        }
        if (call.equals("login")) {
            return login(p);
        }
        Account account = token == null ? null : tokens.get(token);
        if (account == null) {
            return reply(1001, "token expired", null);
        }
        if (call.equals("verify_credentials")) {
            return signedIn(account, token);
        }
        if (call.equals("bind")) {
            boolean ownPhone = mobile.equals(account.phone);
            if (!useCode(ownPhone ? "check_bind" : "bind", mobile, p.optString("code"))) {
                return reply(2007, "wrong code", null);
            }
            Account owner = byPhone(mobile);
            if (owner != null && owner != account) {
                return reply(2006, "phone bound to another account", new JSONArray().put(owner.playerId));
            }
            account.phone = mobile;
            return signedIn(account, token);
        }
        if (call.equals("realname")) {
            if (!p.optString("card").matches("\\d{17}[\\dX]") || p.optString("name").length() == 0) {
                return reply(2017, "bad id card", null);
            }
            account.realName = p.optString("name");
            return signedIn(account, token);
        }
        if (call.equals("worth")) {
            return account.phone == null ? reply(0, "worth", null) : reply(1, "phone bound", null);
        }
        return null;
    }

    private String login(JSONObject p) throws JSONException {
        String type = p.optString("login_type");
        String device = p.optString("device_id");
        String mobile = p.optString("mobile");
        Account account;
        if (type.equals("Hdevice")) {
            Set<String> phones = devicePhones.get(device);
            if (!"1".equals(p.optString("newguest")) && phones != null) {
                return reply(1, "device has phones", new JSONArray(phones));
            }
            account = keys.get(device);
            if (account == null) {
                account = newAccount();
                keys.put(device, account);
            }
        } else if (type.equals("Hcode")) {
            if (!useCode("login", mobile, p.optString("code"))) {
                return reply(2007, "wrong code", null);
            }
            account = byPhone(mobile);
            if (account == null) {
                account = newAccount();
                account.phone = mobile;
            }
        } else if (type.equals("Hphone") || type.equals("Huser")) {
            account = type.equals("Hphone") ? byPhone(mobile) : keys.get("user:" + p.optString("login_name"));
            if (account == null || account.password == null || !account.password.equals(p.optString("password"))) {
                return reply(2017, "wrong user or password", null);
            }
        } else if (type.equals("Hqq") || type.equals("Hwx")) {
            String platform = type.equals("Hqq") ? SocialAuth.QQ : SocialAuth.WECHAT;
            String openId = p.optString("openid");
            if (!SocialAuth.check(platform, p.optString("appid"), openId, p.optString("access_token"))) {
                return reply(1108, "credentials not granted", null);
            }
            account = keys.get(platform + ":" + openId);
            if (account == null) {
                account = newAccount();
                keys.put(platform + ":" + openId, account);
            }
        } else {
            return reply(2001, "bad login_type", null);
        }
        if (account.phone != null && device.length() > 0) {
            if (!devicePhones.containsKey(device)) {
                devicePhones.put(device, new LinkedHashSet<String>());
            }
            devicePhones.get(device).add(account.phone);
        }
        account.loginType = type;
        account.lastLogin = System.currentTimeMillis();
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return signedIn(account, token);
    }

    private String signedIn(Account account, String token) throws JSONException {
        JSONObject result = new JSONObject()
                .put("account", new JSONObject().put("phone", account.phone).put("uid", account.uid)
                        .put("real_name", account.realName).put("last_login_time", account.lastLogin))
                .put("player", new JSONObject().put("nickname", account.nickname)
                        .put("player_id", account.playerId).put("image", account.image)
                        .put("login_type", account.loginType).put("phone", account.phone)
                        .put("login_time", String.valueOf(account.lastLogin)))
                .put("token_key", token)
                .put("tokenSecret", UUID.nameUUIDFromBytes(token.getBytes()).toString())
                .put("agreement", agreement);
        return reply(0, "ok", result);
    }
}
