/*
 * Tracks a user's Alipay account maturity profile. An XML response from MaturityServerClient is
 * stored Base64-encoded in BasicConfigStore under ali_maturity_info, with its fetch time under
 * ali_maturity_time. getMaturityFromServer queues a background fetch only when nothing is cached,
 * getFlagForServer caches successful responses and parses them into the userInfo field, and
 * isMaturity checks the parsed fields against a server-side rule map or a built-in default rule. A
 * parse failure, or a not-mature result on data older than 30 days, removes both keys so that a
 * later call can fetch again.
 */
package com.zalrivio.android.alipay;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;

import com.zalrivio.lib.core.HttpClient2;
import com.zalrivio.lib.core.RequestError;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.AppUtils;
import com.zalrivio.lib.utils.Base64Util;
import com.zalrivio.lib.utils.BasicConfigStore;
import com.zalrivio.lib.utils.LogUtils;

/**
 * 支付宝渠道账户成熟度
 */
public class AlipayUserMaturity {

    private static final String logTag = "AlipayUserMaturity";
    private static byte[] lock = new byte[1];
    /**
     * Parsed profile reused across calls. Both getFlagForServer and isMaturity rebuild it when it
     * is null or its isParser flag is false.
     */
    private UserAlipayInfo userInfo;

    /**
     * 读取本地缓存的用户支付宝资料，没有则返回null
     */
    public String getFlagForLocal() {
        String v = BasicConfigStore.getInstance().getProperty("ali_maturity_info");
        if (TextUtils.isEmpty(v)) {
            return null;
        } else {
            // Decodes the Base64 value back to the XML text with the platform default charset,
            // matching getBytes() on write.
            return new String(Base64Util.decode(v));
        }
    }

    /**
     * 从服务器获取用户的是否成熟信息，成功时缓存到本地。
     * 
     * @return xml格式内容
     */
    public String getFlagForServer(Context context) {
        String ret = MaturityServerClient.requestMaturityInfo(context);
        // Only a response containing <is_success>T</is_success> is cached; any other response is
        // returned without touching the store.
        if (!TextUtils.isEmpty(ret)
                && ret != null
                && ret.contains("<is_success>T</is_success>")) {

            // 已经获取到了信息保存到本地缓存
            BasicConfigStore.getInstance().setProperty("ali_maturity_info",
                    Base64Util.encode(ret.getBytes()));
            // 写入获取时间，将来用于更新资料
            BasicConfigStore.getInstance().setProperty("ali_maturity_time",
                    "" + System.currentTimeMillis());

            // An already parsed userInfo is kept, so a new response updates the cache but not the
            // in-memory fields.
            if (userInfo == null || !userInfo.isParser) {
                try {
                    userInfo = new UserAlipayInfo(getFlagForLocal());

                    LogUtils.debug(logTag, userInfo.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // A response that does not parse is dropped from the cache together with its
                    // time, and the save below persists the removal.
                    BasicConfigStore.getInstance().removeProperty("ali_maturity_info");
                    BasicConfigStore.getInstance().removeProperty("ali_maturity_time");
                }
            }

            BasicConfigStore.getInstance().save();
        }

        return ret;
    }

    /**
     * 判断用户是否成熟.
     * 
     */
    public boolean isMaturity(Context context, String m) {
        if (userInfo == null || !userInfo.isParser) {
            try {
                // If parsing the cached text fails, both keys are removed and saved, and the user
                // counts as not mature.
                userInfo = new UserAlipayInfo(getFlagForLocal());
            } catch (Exception e) {
                e.printStackTrace();
                BasicConfigStore.getInstance().removeProperty("ali_maturity_info");
                BasicConfigStore.getInstance().removeProperty("ali_maturity_time");
                BasicConfigStore.getInstance().save();
                return false;
            }
        }

        boolean isMaturity = true;
        // 从服务端获取config文件
        HashMap<String, String> result = SdkConfig.getInstance().getConfigMap("alipay_maturity_config");
        LogUtils.debug(logTag, "server config:" + result);
        LogUtils.debug(logTag, "user data:" + userInfo.toString());
        // 匹配用户的资料
        if (result != null && !result.isEmpty()) {
            Iterator<String> iterator = result.keySet().iterator();
            while (iterator.hasNext()) {
                String ele = iterator.next();
                String userData = null;
                try {
                    // getDeclaredField finds only fields declared on UserAlipayInfo itself. An
                    // unknown name, an inaccessible field or a non-String value makes the user not
                    // mature and stops the loop.
                    Field f = userInfo.getClass().getDeclaredField(ele);
                    userData = (String) f.get(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.error(logTag, ele + " config error");
                    isMaturity = false;
                    // 注意break出去
                    break;
                }

                String serverConfigValue = result.get(ele);
                LogUtils.debug(logTag, "compare-----" + ele + ", userData:" + userData
                        + ",serverConfigValue:" + serverConfigValue);
                // A match needs the value wrapped in commas: config ",A1,A2," accepts "A1" because
                // ",A1," occurs in it, so each list must start and end with a comma. A null field
                // passes, and the first mismatch ends the loop.
                if (userData != null && serverConfigValue.indexOf("," + userData + ",") == -1) {
                    // 用户资料不在服务端配置的取值范围内，认为用户不成熟
                    isMaturity = false;
                    // 注意break出去
                    break;
                }
            }
        } else {
            LogUtils.debug(logTag, "use default alipay maturity config ");
            String pay_flag = userInfo.pay_flag;
            String signkj = userInfo.sign_kj_flag;
            String pay_ability = userInfo.mob_pay_ability_level;
            String pay_6_m_cnt = userInfo.pay_suc_cnt_game_6_m_flag;
            // Default rule: mature only if pay_flag and sign_kj_flag are "1", the mobile pay
            // ability level is A1 or A2, and the six-month count flag is 低, 中 or 高. && binds
            // tighter than ||, so the last three tests form one clause.
            if (!"1".equals(pay_flag) || !"1".equals(signkj)
                    || ("A2".equals(pay_ability) || "A1".equals(pay_ability)) == false
                    || !"低".equals(pay_6_m_cnt) && !"中".equals(pay_6_m_cnt)
                    && !"高".equals(pay_6_m_cnt)) {
                isMaturity = false;
            } else {
                isMaturity = true;
            }
            // Returns here, so the 30-day expiry below applies only when a server rule map is in
            // use.
            return isMaturity;
        }

        if (!isMaturity) {
            String savedTime = BasicConfigStore.getInstance().getProperty("ali_maturity_time");
            // 30 * 24 * 60 * 60 * 1000 is 2,592,000,000 ms, past the int limit, hence the long
            // suffix on 1000l. A missing time gives -1, which counts as expired. Only a not-mature
            // result on expired data clears the cache.
            long updatetime = savedTime == null ? -1 : Long.parseLong(savedTime);
            // 30天为支付宝资料有效期
            if (System.currentTimeMillis() - updatetime > 30 * 24 * 60 * 60 * 1000l) {
                // 用户资料不成熟且已过期时删除本地缓存
                BasicConfigStore.getInstance().removeProperty("ali_maturity_info");
                BasicConfigStore.getInstance().removeProperty("ali_maturity_time");
                BasicConfigStore.getInstance().save();
            }
        }

        return isMaturity;

    }

    public String getKey() {
        return null;
    }

    /**
     * 在后台线程中从支付宝获取用户的资信资料
     * 
     */
    public void getMaturityFromServer(Context context) {
        String impeach = BasicConfigStore.getInstance().getProperty("ali_maturity_info");
        // Fetches only when nothing is cached and the network is up. The work runs on
        // HttpClient2's executor, so this method returns at once.
        if (TextUtils.isEmpty(impeach) && AppUtils.isNetworkAvailable(context)) {
            LogUtils.debug(logTag, "from server get user alipay maturity info");
            // 只有没获取到用户资料的情况下，才去获取用户资料
            HttpClient2.getExecutor().execute(new MaturityFetchTask(this, context));
        }
    }

    /**
     * 读取本地的用户支付宝资料并提交给服务器
     * 
     */
    private void uploadLocalFlag() {
        String v = getFlagForLocal();

        if (v != null) {
            LogUtils.debug(logTag, "local alipay:" + v);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("alixml", v);
            params.put("auth_game_type", SdkConfig.getInstance().getConfigValue("game_type"));

            try {
                // POSTs the decoded XML as alixml along with the game_type config value. Error
                // responses and exceptions are only logged, and the cache is kept either way.
                Object response = HttpClient2.request("POST", "user_alipay_mark", params,
                        -1, null);
                if (response == null || response instanceof RequestError) {
                    LogUtils.debug(logTag, "uploadStatistics error");
                } else if (response instanceof String) {
                    LogUtils.debug(logTag, "uploadStatistics:" + (String) response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
