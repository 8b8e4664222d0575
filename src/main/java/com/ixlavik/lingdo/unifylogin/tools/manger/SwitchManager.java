/*
 * Keeps the server switch settings and throttles a guide prompt. The constructor needs
 * UnifyLoginCache to already hold an activity; it loads the saved settings from SharedPreferences,
 * or a built-in default JSON when none are saved. setSwitchInfo replaces and persists the
 * settings. islimitShowSafeDialog and updateRecoder share a show record stored under
 * "induce_content": callers check the limit, then call updateRecoder after showing, and the count
 * resets once the last show falls on an earlier day.
 */
package com.ixlavik.lingdo.unifylogin.tools.manger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixlavik.lingdo.unifylogin.bean.SwitchInfo;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SwitchManager {

    private static SwitchManager instance;
    private static byte[] sysn = new byte[0];
    private SwitchInfo switchInfo;

    /**
     * Durations in milliseconds.
     */
    private long HOUR = 60 * 60 * 1000;
    private long MINUTE = 60 * 1000;
    private SharedPreferences mswitchInfoPreferences;

    private SwitchManager() {
        mswitchInfoPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("switchInfoPreferences",
                Context.MODE_PRIVATE);
        switchInfo = initDefault();
    }

    public static synchronized SwitchManager getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new SwitchManager();
            }
        }
        return instance;
    }

    public SwitchInfo getSwitchInfo() {
        return switchInfo;
    }

    public void setSwitchInfo(SwitchInfo switchInfo) {
        this.switchInfo = switchInfo;
        saveSwitchInfoToLoacal(switchInfo);
    }

    /**
     * 优先取本地保存的平台数据，无平台数据则取默认配置
     */
    private SwitchInfo initDefault() {
        Gson gson = new Gson();
        // The default is used only when nothing is saved; it allows 3 prompts per day, 2 units
        // apart.
        String switchInfosiver = readSwitchInfoFromLocal() != null ? readSwitchInfoFromLocal() :
                "{\"channel_alias\":\"测试渠道\",\"channel_num\":\"TEST00000000\",\"user_task\":{\"bind_phone\":\"0.50\",\"set_password\":\"0.15\",\"wx_info\":\"0.15\",\"realname_auth\":\"0.20\"},\"induce_bind\":1,\"induce_content\":{\"within_24_hour\":3,\"prompt_interval\":2},\"is_realname\":1,\"force_realname_popup\":0,\"close_realname_window\":0,\"third_party_login\":1,\"obtain_wx_info\":1,\"user_protocol\":0,\"landing_page\":0,\"game_id\":10058,\"game_version\":\"1.0\"}";

        return switchInfo = gson.fromJson(switchInfosiver, SwitchInfo.class);

    }

    /**
     * @return true 不显示引导遮罩，false 显示引导遮罩
     */
    public boolean islimitShowSafeDialog() {
        ShowRecoder showRecoder = getShowRecoder();
        long curTime = System.currentTimeMillis();
        // A record that was never shown has lastshowTime 0, which is not today, so it is rewritten
        // as zeros.
        if (!isToday(showRecoder.lastshowTime)) {
            showRecoder.lastshowTime = 0;
            showRecoder.showTime = 0;
            saveRecoder(showRecoder);
        }
        Log.i("SwitchManager", "switchinfo = " + switchInfo.toString());
        Log.i("SwitchManager", "24_hour = " + (showRecoder.showTime <
                switchInfo.getInduce_content().getWithin_24_hour()));
        Log.i("SwitchManager", "getPrompt_interval = " +
                (curTime - showRecoder.lastshowTime));
        Log.i("SwitchManager", "getPrompt_interval = " + (curTime - showRecoder.lastshowTime >
                HOUR * switchInfo.getInduce_content().getPrompt_interval()));

        // A timeFormat of 2 measures the interval in minutes, otherwise in hours. With 3 per day
        // and interval 2 in hours, a record with showTime 1 shown 90 minutes ago gives 90 ≤ 120
        // and returns true; at 130 minutes it returns false.
        long interval = switchInfo.getInduce_content().getTimeFormat() == 2 ? MINUTE : HOUR;

        return
                // 次数已达上限
                showRecoder.showTime >= switchInfo.getInduce_content().getWithin_24_hour()
                        // 还在间隔内
                        || curTime - showRecoder.lastshowTime <=
                        interval * switchInfo.getInduce_content().getPrompt_interval();
    }

    public ShowRecoder getShowRecoder() {
        String showRecoderStr = mswitchInfoPreferences.getString("induce_content",
                null);
        // Gson returns null for a null string, so a missing record becomes a zeroed one.
        ShowRecoder showRecoder = new Gson().fromJson(showRecoderStr, ShowRecoder.class);

        if (showRecoder == null) {
            showRecoder = new ShowRecoder();
        }

        Log.i("SwitchManager", showRecoder.toString());
        return showRecoder;
    }

    /**
     * Compares calendar days in the default time zone.
     */
    private boolean isToday(long longTime) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String today = sdf.format(date);
        String time = sdf.format(new Date(longTime));

        return time.equals(today);
    }

    public void updateRecoder() {
        ShowRecoder showRecoder = getShowRecoder();
        showRecoder.lastshowTime = System.currentTimeMillis();
        showRecoder.showTime++;
        saveRecoder(showRecoder);
    }

    private void saveRecoder(ShowRecoder showRecoder) {
        String showrecoderstr = new Gson().toJson(showRecoder);
        SharedPreferences.Editor edit =
                mswitchInfoPreferences.edit();
        edit.putString("induce_content", showrecoderstr);
        // commit writes synchronously before returning.
        edit.commit();
    }

    private String readSwitchInfoFromLocal() {
        return mswitchInfoPreferences.getString("unifylogin_switch", null);
    }

    private void saveSwitchInfoToLoacal(SwitchInfo switchInfo) {
        String unifyloginswitch = new Gson().toJson(switchInfo);
        SharedPreferences.Editor edit =
                mswitchInfoPreferences.edit();
        edit.putString("unifylogin_switch", unifyloginswitch);
        edit.commit();
    }

    private class ShowRecoder {
        public long lastshowTime;
        public int showTime;

        @Override
        public String toString() {
            return "ShowRecoder{" +
                    "lastshowTime=" + lastshowTime +
                    ", showTime=" + showTime +
                    '}';
        }
    }

}
