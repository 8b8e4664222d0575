/*
 * Chooses the login server base URL and mode number at startup. checkConfig first loads
 * per-environment URLs from a bundled asset JSON. It then looks for an encrypted override file in
 * a hidden external-storage directory, and uses that file only when a particular companion package
 * is installed with a matching signature digest. Otherwise it falls back to an encrypted server
 * config in the app's files directory, and then to the resource "pf" entry. initDebugConfig runs
 * determineDebug and then initMode, which writes UNIFYLOGIN_URL and CURRENT_MODE;
 * readUnifyLoginJson must run first for the asset URLs to take effect.
 */
package com.ixlavik.lingdo.unifylogin.tools.environment;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.unifylogin.tools.ContextUtil;
import com.ixlavik.lingdo.unifylogin.tools.UnifyLoginCache;
import com.ixlavik.lingdo.unifylogin.tools.assetloader.ResourceLoader;
import com.google.gson.Gson;
import com.ixlavik.lingdo.utilities.basic.utils.CryptUtils;
import com.ixlavik.lingdo.utilities.basic.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyLoginConfig {
    /**
     * Set to true only by determineDebug.
     */
    public static boolean DEBUG_VERSION;

    public static boolean TEST_VERSION;

    private static final String LOCAL_CONFIG = "config.data";
    private static final String SERVICE_CONFIG = "server_config.data";

    private static final String TAG = "UnifyLoginConfig";

    /**
     * 正式环境
     */
    public static final int OFFICIAL_MODE = 1;
    /**
     * 沙盒环境
     */
    public static final int SANDBOX_MODE = 2;
    /**
     * 调试环境
     */
    public static final int DEBUG_MODE = 3;
    /**
     * 测试环境
     */
    public static final int TEST_MODE = 4;

    public static final int OFFICIAL_HTTPS_MODE = 5;

    private static String UNIFYLOGIN_URL_OFFICIAL;
    private static String UNIFYLOGIN_URL_DEBUG = "http://192.168.143.18/";
    private static String UNIFYLOGIN_URL_SANDBOX;
    /**
     * Starts at the debug address and changes only when initMode finds a non-empty URL for the
     * chosen mode.
     */
    public static String UNIFYLOGIN_URL = UNIFYLOGIN_URL_DEBUG;
    /**
     * Holds the pf that was applied, even a value the switch in initMode does not handle.
     */
    public static int CURRENT_MODE = OFFICIAL_MODE;
    public static int AGREEMENT_TYPE;

    public static String DATA_URL =  UNIFYLOGIN_URL_DEBUG;

    /**
     * Makes the external-storage scan in determineDebug run at most once per process.
     */
    private static boolean sAlreadyDetermined = false;

    /**
     * Key used only for the server config file; the external-storage config is decrypted with a
     * per-device UDID key instead.
     */
    private static CryptUtils sCryptUtils = new CryptUtils("initconfig");

    public static String path = "s"+"k"+"y"+"n"+"e"+"t";

    /**
     * Built once at class load from the external storage root, the path field and a "v2"
     * subfolder.
     */
    public final static String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/." + path + "/"
            + "v2" + "/";

    static {
        // Creates the directory at class load so later lookups have a parent; a failed mkdirs is
        // not reported.
        final File root = new File(SDCARD_ROOT_DIR);
        if (!root.exists()) {
            root.mkdirs();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and parses it as JSON. Keys are
     * read in order, and a missing key throws JSONException, which is only logged.
     */
    private static void readUnifyLoginJson(Context ctx) {
        InputStream is = null;
        try {
            is = ctx.getResources().getAssets().open("unifylogin.json");
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String result = new String(buffer);
            JSONObject jsonObject = new JSONObject(result);
            UNIFYLOGIN_URL_OFFICIAL = jsonObject.getString("UNIFYLOGIN_URL_OFFICIAL");
            UNIFYLOGIN_URL_DEBUG = jsonObject.getString("UNIFYLOGIN_URL_DEBUG");
            // If "UNIFYLOGIN_URL_SANDBOX" is absent, getString throws here; sandbox, DATA_URL and
            // AGREEMENT_TYPE keep their old values, and in SANDBOX_MODE UNIFYLOGIN_URL stays at
            // the debug address.
            UNIFYLOGIN_URL_SANDBOX = jsonObject.getString("UNIFYLOGIN_URL_SANDBOX");
            String dataUrl = jsonObject.getString("DATA_URL");
            // An empty DATA_URL keeps the default rather than blanking it.
            if (!TextUtils.isEmpty(dataUrl)) {
                DATA_URL = dataUrl;
            }
            AGREEMENT_TYPE = jsonObject.getInt("AGREEMENT_TYPE");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public static int getGameType() {
        return UnifyLoginCache.get().getGametype();
    }

    /**
     * A pf of -1 means no mode was given, so the resource config decides.
     */
    private static void initMode(Context ctx, int pf) {
        Log.d(TAG, "Unify Account SDK Model ====== " + pf);
        if (pf == -1) {
            // 未指定模式时，读取资源配置中的pf
            String config = ResourceLoader.getDefault(ctx).getConfig("pf");
            Log.d(TAG, "initMode pf:" + config);
            if (!TextUtils.isEmpty(config)) {
                try {
                    // For example, "2" gives SANDBOX_MODE, while "abc" is logged and becomes -1,
                    // then OFFICIAL_MODE.
                    pf = Integer.parseInt(config);
                } catch (Exception e) {
                    Log.e(TAG, "unexpected config pf=" + config);
                    pf = -1;
                }
            } else {
                pf = -1;
            }
            Log.d(TAG, "initMode pfInt:" + pf);
            if (pf == -1) {
                pf = OFFICIAL_MODE;
            }
        }
        // Modes 1 and 5 share the official URL, and modes 3 and 4 share the debug URL; any other
        // pf leaves the URL unchanged.
        switch (pf) {
            case OFFICIAL_MODE:
            case OFFICIAL_HTTPS_MODE:
                if (!TextUtils.isEmpty(UNIFYLOGIN_URL_OFFICIAL)) {
                    UNIFYLOGIN_URL = UNIFYLOGIN_URL_OFFICIAL;
                }
                break;
            case SANDBOX_MODE:
                if (!TextUtils.isEmpty(UNIFYLOGIN_URL_SANDBOX)) {
                    UNIFYLOGIN_URL = UNIFYLOGIN_URL_SANDBOX;
                }
                break;
            case DEBUG_MODE:
            case TEST_MODE:
                if (!TextUtils.isEmpty(UNIFYLOGIN_URL_DEBUG)) {
                    UNIFYLOGIN_URL = UNIFYLOGIN_URL_DEBUG;
                }
                break;

        }
        CURRENT_MODE = pf;
    }


    /**
     * Sums the entry names in back_d as integers and sets DEBUG_VERSION only on an exact total of
     * 100. Entries "60" and "40" give 100; with "60", "x", "40", parsing stops at "x" with 60, so
     * nothing changes.
     */
    public static void determineDebug() {
        if (sAlreadyDetermined) {
            return;
        }

        File debugDir = new File(SDCARD_ROOT_DIR, "back_d");
        if (debugDir.exists()) {
            String[] sub = debugDir.list();
            if (sub != null) {
                int i = 0;
                try {
                    for (String s : sub) {
                        i += Integer.parseInt(s);
                    }
                } catch (NumberFormatException e) {
                    // 保留已累加的值
                }
                if (i == 100) {
                    Log.i(TAG, "found another way to go to happiness or hell");
                    DEBUG_VERSION = true;
                }
            }
        }
        // Set even when the directory is absent, so a directory created later is ignored until the
        // process restarts.
        sAlreadyDetermined = true;
    }


    private static void initDebugConfig(Context ctx, int pf) {
        Log.d(TAG, "initDebugConfig mode:" + pf);
        determineDebug();
        initMode(ctx, pf);

        Log.i(TAG, "pf=" + CURRENT_MODE);
    }

    public static void checkConfig(Context ctx) {
        readUnifyLoginJson(ctx);

        File sdcardConfig = new File(SDCARD_ROOT_DIR, LOCAL_CONFIG);
        StringBuilder sb = new StringBuilder();
        String sdcardConfigStr = null;
        String line;
        BufferedReader br = null;
        try {
            // A missing file throws here; the exception is caught, sdcardConfigStr stays null and
            // the server-config branch runs.
            br = new BufferedReader(new FileReader(sdcardConfig));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            String encryptedConfig = sb.toString();
            if (!TextUtils.isEmpty(encryptedConfig)) {
                Log.i(TAG, "configUDID = " + ConfigUDIDUtil.getUdid(ctx));
                // The key is the device UDID from ConfigUDIDUtil.
                CryptUtils cryptUtils = new CryptUtils(ConfigUDIDUtil.getUdid(ctx));
                sdcardConfigStr = cryptUtils.decrypt(encryptedConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }

        }

        // The second package name is tried only if the first is not installed; the signature is
        // then read for whichever name was tried last.
        String packagename = "co" + "m.sk" + "yne" + "t.con" + "fig";
        boolean isinstall = ContextUtil.isApplicationInstalled(ctx, packagename);
        if (!isinstall) {
            packagename = "co" + "m.ids" + "kpp" + "w.con" + "fig";
            isinstall = ContextUtil.isApplicationInstalled(
                    ctx, packagename);
        }
        String sign = ContextUtil.md5Sign(ctx, packagename);

        String correct_key = "952f6e9586887" + "fcd3cb1ed7f2"
                +"4eb919e";

        Log.i(TAG, "sdcardConfigStr = " + sdcardConfigStr);

        // All five checks must pass before the external-storage pf is used.
        if (isinstall && !TextUtils.isEmpty(sdcardConfigStr) && !TextUtils.isEmpty(sign)
                && sign.toLowerCase().equals(correct_key.toString()) && sdcardConfig.exists()) {
            initDebugConfig(ctx, new Gson().fromJson(sdcardConfigStr, InitConfig.class).pf);
        } else {
            File serverconfig = new File(ctx.getFilesDir(), SERVICE_CONFIG);
            // Without a server config, the resource "pf" entry or OFFICIAL_MODE applies.
            if (!serverconfig.exists()) {
                initDebugConfig(ctx, -1);
                return;
            }
            String datamain = Utils.readSimplelyFile(serverconfig);
            if (TextUtils.isEmpty(datamain)) {
                initDebugConfig(ctx, -1);
                return;
            }
            // Decrypted with the fixed key in sCryptUtils, then parsed into InitConfig for its pf.
            String data = sCryptUtils.decrypt(datamain);
            Log.d(TAG, "data:" + data);
            initDebugConfig(ctx, new Gson().fromJson(data, InitConfig.class).pf);


        }
    }
}
