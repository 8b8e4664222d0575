/*
 * Holds the base service URLs as mutable statics and picks which set is live. checkConfig first
 * reads the isLeYi flag from the cache. It then stays in official mode unless external storage is
 * mounted, an encrypted file exists at .lingdo/debug_tools/config.data, a given package is
 * installed, and that package's signature digest matches. Only then is the decrypted JSON read for
 * mode, logSwitch and channel_id. initMode overwrites the URL statics for the chosen mode, so
 * readers must read them after checkConfig runs.
 */
package com.ixlavik.lingdo.lib.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;
import com.ixlavik.lingdo.unifylogin.tools.ContextUtil;
import com.ixlavik.lingdo.utilities.basic.utils.CryptUtils;
import com.ixlavik.lingdo.lib.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class IdsLingdoConfig {

    /**
     * Mode values accepted by initMode; any other value changes no URL but is still stored in
     * CURRENT_MODE.
     */
    public static final int OFFICIAL_MODE = 0;
    public static final int SANDBOX_MODE = 1;
    public static final int TEST_MODE = 2;

    private static final String ONLINE_APP_INIT_PREFIX = "https://init.sdk-host.example:443/";
    private static final String ONLINE_APP_INIT_PREFIX_LY = "http://feed.partner.example/";
    private static final String ONLINE_FEED_URL_OFFICIAL = "https://feed.sdk-host.example:443/";
    private static final String ONLINE_FEED_URL_SANDBOX = "https://sandbox-feed.sdk-host.example/";
    private static final String ONLINE_FEED_URL_TEST = "http://test-feed.sdk-test.example:81/";
    private static final String ONLINE_LEYI_FEED_URL_OFFICIAL = "http://feed.partner.example/";
    private static final String ONLINE_LEYI_SECURE_URL_OFFICIAL = "http://secure.partner.example/";
    private static final String ONLINE_SECURE_URL_OFFICIAL = "https://secure.sdk-host.example:443/";
    private static final String ONLINE_SECURE_URL_SANDBOX = "https://sandbox-secure.sdk-host.example/";
    private static final String ONLINE_SECURE_URL_TEST = "http://test-secure.sdk-test.example:81/";
    private static final String ONLINE_UNOL_URL_DEBUG = "http://test-union.sdk-test.example:900/";
    private static final String ONLINE_UNOL_URL_OFFICIAL = "https://union.sdk-host.example/";
    private static final String PAYMENT_LEYI_URL_OFFICIAL = "http://pay.partner.example/";
    private static final String PAYMENT_URL_OFFICIAL = "https://pay.sdk-host.example/";
    private static final String PAYMENT_URL_SANDBOX = "http://sandbox-pay.sdk-host.example/";
    private static final String PAYMENT_URL_TEST = "http://test-pay.sdk-test.example/";
    private static final String UPDATA_UDID = "https://stat.sdk-host.example:443/";
    public static final String VERIFYCODE_URL_DEBUG = "http://192.168.2.44:8082/";
    public static final String VERIFYCODE_URL_OFFICIAL = "http://vcode.sdk-host.example/";

    /**
     * Set true only by logSwitch(1) and never reset to false in this class.
     */
    public static boolean DEBUG_VERSION = false;

    /**
     * Computed once at class load from the external storage directory of that moment.
     */
    public static String SDCARD_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".lingdo";

    /**
     * These defaults equal the official, non-isLeYi values, so reading them before checkConfig
     * gives the official set.
     */
    public static String APP_INIT_PREFIX = ONLINE_APP_INIT_PREFIX;
    public static String DGC_CHECK_URL = "http://dl.sdk-cdn.example/sdk/sdk-leisure-domain.dat";
    public static String IDSLINGDO_DOMAIN_URL = "http://dl.sdk-cdn.example/sdk/sdk-online-domain.dat";
    public static String IDSLINGDO_FEED_URL = ONLINE_FEED_URL_OFFICIAL;
    public static String IDSLINGDO_SECURE_URL = ONLINE_SECURE_URL_OFFICIAL;
    public static String IDSLINGDO_PAYMENT_URL = PAYMENT_URL_OFFICIAL;
    public static String IDSLINGDO_UPDATA_UDID = UPDATA_UDID;

    public static String IDSKPPW_UNOL_URL = ONLINE_UNOL_URL_OFFICIAL;
    public static String DGC_GAME_CHECK_URL = "http://dl.sdk-cdn.example/sdk/";
    public static String DGC_DEFAULT_CHECK_URL;

    private static final String TAG = "LingdoConfig";
    public static int CURRENT_MODE = 0;

    /**
     * Fixed at ONLINE_GAME_TYPE and not changed here, so isOnlineGame returns true.
     */
    private static int GAME_TYPE = 1;

    private static final int CASUAL_GAMES_TYPE = 2;
    private static final int ONLINE_GAME_TYPE = 1;
    public static final String TALVETRO_ONLINE_VERSION = "v2.1.0.1";

    /**
     * False until checkConfig sets it; only initMode(OFFICIAL_MODE) reads it.
     */
    private static boolean isLeYi;

    public static boolean isOnlineGame() {
        return GAME_TYPE == ONLINE_GAME_TYPE;
    }

    /**
     * For package "a.b" this returns DGC_GAME_CHECK_URL + "sdk-a.b-domain.dat".
     */
    public static String getCheckGameUrl(Context context) {
        return DGC_GAME_CHECK_URL + "sdk-" + context.getPackageName() + "-domain.dat";
    }

    /**
     * Channel 1 gives the online domain file and 2 gives the leisure file; any other value returns
     * null, which callers must handle.
     */
    public static String getCommonCheckUrl(int channel) {

        switch (channel) {
            case ONLINE_GAME_TYPE:
                return IDSLINGDO_DOMAIN_URL;
            case CASUAL_GAMES_TYPE:
                return DGC_CHECK_URL;
        }
        return null;
    }

    /**
     * SANDBOX and TEST leave APP_INIT_PREFIX unchanged, and SANDBOX also leaves IDSKPPW_UNOL_URL
     * unchanged, so values from an earlier call carry over.
     */
    public static void initMode(int mode) {
        switch (mode) {
            case OFFICIAL_MODE:
                APP_INIT_PREFIX = isLeYi ? ONLINE_LEYI_FEED_URL_OFFICIAL : ONLINE_APP_INIT_PREFIX;
                IDSLINGDO_FEED_URL = isLeYi ? ONLINE_LEYI_FEED_URL_OFFICIAL : ONLINE_FEED_URL_OFFICIAL;
                IDSLINGDO_SECURE_URL = isLeYi ? ONLINE_LEYI_SECURE_URL_OFFICIAL : ONLINE_SECURE_URL_OFFICIAL;
                IDSLINGDO_PAYMENT_URL = isLeYi ? PAYMENT_LEYI_URL_OFFICIAL : PAYMENT_URL_OFFICIAL;
                IDSKPPW_UNOL_URL = ONLINE_UNOL_URL_OFFICIAL;
                break;
            case SANDBOX_MODE:
                IDSLINGDO_FEED_URL = ONLINE_FEED_URL_SANDBOX;
                IDSLINGDO_SECURE_URL = ONLINE_SECURE_URL_SANDBOX;
                IDSLINGDO_PAYMENT_URL = PAYMENT_URL_SANDBOX;
                break;
            case TEST_MODE:
                IDSLINGDO_FEED_URL = ONLINE_FEED_URL_TEST;
                IDSLINGDO_SECURE_URL = ONLINE_SECURE_URL_TEST;
                IDSLINGDO_PAYMENT_URL = PAYMENT_URL_TEST;
                IDSKPPW_UNOL_URL = ONLINE_UNOL_URL_DEBUG;
                break;
        }

        CURRENT_MODE = mode;
    }

    public static void checkConfig(Context context) {
        // The match is exact and case-sensitive, so "TRUE" leaves isLeYi false.
        String leyiString = (String) IdsLingdoCache.get().getParamsValue("isLeYi");
        LogUtil.e(TAG, "leyiString?" + leyiString);
        if (leyiString != null && "true".equals(leyiString)) {
            isLeYi = true;
            LogUtil.e(TAG, "isLeYi?" + isLeYi);
        } else {
            isLeYi = false;
        }

        // When storage is not mounted, this exits before logSwitch, so DEBUG_VERSION keeps its
        // current value.
        if (!isStorageEnable()) {
            initMode(OFFICIAL_MODE);
            return;
        }

        String configFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".lingdo" + File.separator + "debug_tools" + File.separator + "config.data";
        File configFile = new File(configFilePath);
        if (!configFile.exists()) {
            //原有模式直接返回
            initMode(OFFICIAL_MODE);
            return;
        }

        String cfg = null;
        StringBuilder sData = new StringBuilder();
        BufferedReader in = null;
        try {

            in = new BufferedReader(new FileReader(configFile));
            String line;
            // readLine drops line breaks, so the lines are joined with no separator before
            // decryption.
            while ((line = in.readLine()) != null) {
                sData.append(line);
            }
            String strData = sData.toString();
            // Empty file content skips decryption and leaves cfg null, which forces official mode
            // below.
            if (!TextUtils.isEmpty(strData)) {
                CryptUtils cryptUtils = new CryptUtils("o" + "d" + "g" + "n" + "i" + "l");
                cfg = cryptUtils.decrypt(strData);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "读取切换环境配制出错", e);
            cfg = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    //IGNORE.
                }
            }
        }

        String debugToolpkg = "co" + "m.id" + "sky" + ".lingdo" + ".debug" + "tool";
        boolean isDebugToolIsInstalled = ContextUtil.isApplicationInstalled(context, debugToolpkg);
        // The package's install state and signature digest, together with a non-empty cfg, gate
        // the whole debug path.
        String md5Sign = ContextUtil.md5Sign(context, debugToolpkg);

        StringBuilder xData = new StringBuilder();
        xData.append("952f6e9586887").append("fcd3cb1ed7f2").append("4eb919e");

        // All four checks must pass. Otherwise the mode is official, and logSwitch(0) leaves
        // DEBUG_VERSION as it was. md5Sign is lowercased before the compare, so the case of the
        // reported digest does not matter.
        if (!isDebugToolIsInstalled || TextUtils.isEmpty(cfg) || TextUtils.isEmpty(md5Sign) || !md5Sign.toLowerCase().equals(xData.toString())) {
            //工具没安装或者配制文件为空或者调试app 签名不正确，原有模式
            initMode(OFFICIAL_MODE);
            logSwitch(0);
            return;
        }

        // Defaults used whenever a value cannot be read: official mode, no log change, no channel.
        int mode = 0;
        int logSwitch = 0;
        String debugChannelId = null;
        try {
            JSONObject config = new JSONObject(cfg);
            // "mode" is required, so getInt throws if it is absent. The inner try reads logSwitch
            // first, so a missing channel_id keeps the logSwitch value and leaves debugChannelId
            // null.
            mode = config.getInt("mode");
            try {
                logSwitch = config.optInt("logSwitch", 0);
                debugChannelId = config.getString("channel_id");
            } catch (Exception e) {
                //ignore
            }
        } catch (Exception e) {
            //http日志开关不修改
            initMode(mode);
            logSwitch(logSwitch);
            saveDebugChannel(context, debugChannelId);
            return;
        }

        initMode(mode);
        logSwitch(logSwitch);
        saveDebugChannel(context, debugChannelId);
    }

    /**
     * A null or empty channel stores nothing, so any channel id saved earlier stays in the cache.
     */
    private static void saveDebugChannel(Context context, String debugChannel) {
        if(!TextUtils.isEmpty(debugChannel)) {
            IdsLingdoCache.get(context).put("debug_channel_id", debugChannel);
        }
    }

    /**
     * Only 1 turns debug on; any other value leaves the flag as it is.
     */
    private static void logSwitch(int logSwitch) {
        if (1 == logSwitch) {
            DEBUG_VERSION = true;
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so a read-only mount is treated as unavailable.
     */
    private static boolean isStorageEnable() {
        String externalStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(externalStorageState);
    }
}
