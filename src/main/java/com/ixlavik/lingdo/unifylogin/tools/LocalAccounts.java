/*
 * Keeps the device's saved login accounts as an in-memory list of UnifyLoginResult objects. The
 * list is mirrored into a private SharedPreferences file as an encrypted JSON array of JSON
 * strings. The single instance loads and sorts the stored list when it is first created. Creation
 * needs UnifyLoginCache.get(Activity) to have run already, because the constructor asks it for a
 * Context. addAccountToLocal changes the list and writes it at once, while removeAccount changes
 * only memory until saveRamData writes the whole list back.
 */
package com.ixlavik.lingdo.unifylogin.tools;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.unifylogin.bean.UnifyLoginResult;
import com.google.gson.Gson;
import com.ixlavik.lingdo.utilities.basic.utils.CryptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class LocalAccounts {
    private final String tag = "LocalAccounts";
    private final String KEY_ACCOUNTS = "unifyaccounts";
    private SharedPreferences mUnifyAccountPreferences;
    /**
     * Kept newest login first by sortByLastLogin after each load or add. getUnifyLoginResultList
     * hands out this same list, so caller changes reach it and are saved on the next write.
     */
    List<UnifyLoginResult> unifyLoginResultList = new ArrayList<>();

    private static LocalAccounts instance;

    private static byte[] sysn = new byte[0];

    private LocalAccounts() {
        // Mode 0 is MODE_PRIVATE. Loading here means the list is filled before getInstance
        // returns.
        mUnifyAccountPreferences = UnifyLoginCache.get().getmActivity().getSharedPreferences("UnifyAccounts", 0);
        //写到内存中
        readAccounts();
    }

    /**
     * 获取单例对象
     */
    public static synchronized LocalAccounts getInstance() {
        synchronized (sysn) {
            if (instance == null) {
                instance = new LocalAccounts();
            }
        }
        return instance;
    }

    /**
     * 获取本地账号，操作账号信息，然后保存本地
     */
    private void readAccounts() {
        String accountInfoStr = readAccountString();
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(accountInfoStr)) {
            try {
                JSONArray jsonArray = new JSONArray(accountInfoStr);
                for (int i = 0; i < jsonArray.length(); i++) {

                    // Each array element is itself a JSON string that Gson decodes. An entry equal
                    // to one already read, by UnifyLoginResult's equals, replaces it and moves to
                    // the end before the sort.
                    UnifyLoginResult unifyLoginResult = gson.fromJson(jsonArray.getString(i), UnifyLoginResult.class);
                    if (unifyLoginResultList.contains(unifyLoginResult)) {
                        unifyLoginResultList.remove(unifyLoginResult);
                    }
                    unifyLoginResultList.add(unifyLoginResult);
                }



            } catch (Exception e) {
                // A malformed element stops the loop, but entries read before it stay in the list
                // and are still sorted.
                e.printStackTrace();
            }
        }
        sortByLastLogin();

    }

    /**
     * 读取本地文件中存储的账号信息
     */
    public String readAccountString() {
        StringBuilder strb = new StringBuilder();
        // The key is built from literal pieces. writeAccountString builds the identical string,
        // and the two must match or the stored data cannot be read back.
        strb.append("ledou").append("_").append("accounts").append("+!").append("@#$").append("%^");
        String accountInfoStr = "";
        accountInfoStr = mUnifyAccountPreferences.getString(KEY_ACCOUNTS, null);
        if (!TextUtils.isEmpty(accountInfoStr)) {
            CryptUtils cryptUtils = new CryptUtils(strb.toString());
            accountInfoStr = cryptUtils.decrypt(accountInfoStr);
        } else {
            // A missing or empty stored value returns null without decrypting, and readAccounts
            // then leaves the list empty.
            return null;
        }
        return accountInfoStr;
    }

    /**
     * 添加账号到内存列表中
     */
    public void addAccountToLocal(final UnifyLoginResult unifyLoginResult) {
        // Removing any equal entry first keeps one copy per account, so adding an account again
        // replaces its older record. The list is then re-sorted, and the whole list is encrypted
        // and saved.
        if (unifyLoginResultList.contains(unifyLoginResult)) {
            unifyLoginResultList.remove(unifyLoginResult);
        }
        unifyLoginResultList.add(unifyLoginResult);
        sortByLastLogin();
        //写入存储中
        JSONArray jsonArray = createStrByAccountList();
        Log.i(tag, "===> accounts saved: " + jsonArray.length());
        writeAccountString(jsonArray.toString());
    }

    private void sortByLastLogin() {
        Collections.sort(unifyLoginResultList, new Comparator<UnifyLoginResult>() {
            @Override
            public int compare(UnifyLoginResult o1, UnifyLoginResult o2) {
                // Sorts descending by account.last_login_time. For times 9 and 5 this returns -1,
                // so the account at 9 sorts first.
                if (o1.account.last_login_time == o2.account.last_login_time) {
                    return 0;
                } else if (o1.account.last_login_time > o2.account.last_login_time) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    /**
     * 创建保存至文件中的数据
     */
    private JSONArray createStrByAccountList() {
        JSONArray resultStr = new JSONArray();
        Gson gson = new Gson();
        for (UnifyLoginResult unifyLoginResult : unifyLoginResultList) {
            resultStr.put(gson.toJson(unifyLoginResult));
        }
        return resultStr;
    }

    /**
     * @param str 账号相关的信息字符串
     *            保存字符串内容至本地文件中
     */
    public void writeAccountString(String str) {
        StringBuilder strb = new StringBuilder();
        strb.append("ledou").append("_").append("accounts").append("+!").append("@#$").append("%^");
        CryptUtils cryptUtils = new CryptUtils(strb.toString());
        String encrypted = cryptUtils.encrypt(str);

        SharedPreferences.Editor editor = mUnifyAccountPreferences.edit();
        editor.putString(KEY_ACCOUNTS, encrypted);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }


    public void saveRamData() {
        writeAccountString(createStrByAccountList().toString());
    }


    public List<UnifyLoginResult> getUnifyLoginResultList() {
        return unifyLoginResultList;
    }

    /**
     * Changes memory only and matches by equals. Call saveRamData afterward for the removal to
     * survive a restart.
     */
    public void removeAccount(UnifyLoginResult unifyLoginResult) {
        unifyLoginResultList.remove(unifyLoginResult);
    }

}
