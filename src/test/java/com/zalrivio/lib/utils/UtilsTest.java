/*
 * Checks what the SDK start, run through PayRule, leaves in place: logging gated by
 * FileUtil.debug, integer settings in PayBasicConfig, and BasicConfigStore writing
 * basic_config.properties into FileUtil.dgc_cache, plus one Base64Util edge case.
 */
package com.zalrivio.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.env.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public final PayRule pay = new PayRule();

    @Test
    public void theSdkStartSetsUpLogsStoredSettingsAndTheConfigFile() throws Exception {
        // the test app is not debuggable: no SDK logs unless debug is turned on
        assertFalse(FileUtil.debug);
        LogUtils.error("Pay", "hidden");
        assertTrue(ShadowLog.getLogsForTag("Pay").isEmpty());
        // Only after debug is switched on by hand does a line get through; the error line above
        // was dropped even at error level.
        FileUtil.debug = true;
        LogUtils.debug("Pay", "order P1");
        assertEquals("order P1", ShadowLog.getLogsForTag("Pay").get(0).msg);

        // -1 is the value expected for a key that was never saved.
        assertEquals(-1, PayBasicConfig.getInt("last_method_id"));
        PayBasicConfig.saveInt("last_method_id", 1009);
        assertEquals(1009, PayBasicConfig.getInt("last_method_id"));

        // save() must write through to the file, which is read back here with plain Properties
        // rather than through the store.
        BasicConfigStore.getInstance().setProperty("ali_maturity_time", "1700000000").save();
        Properties saved = new Properties();
        saved.load(new FileInputStream(new File(FileUtil.dgc_cache, "basic_config.properties")));
        assertEquals("1700000000", saved.getProperty("ali_maturity_time"));
    }

    @Test
    public void aNonAsciiCharacterBeforeTheSinglePaddingDecodesToNullLikeAnyCharacterOutsideTheAlphabet() {
        assertNull(Base64Util.decode("AA\u00e9="));
    }
}
