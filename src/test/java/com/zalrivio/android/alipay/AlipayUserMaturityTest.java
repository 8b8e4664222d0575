/*
 * Has AlipayUserMaturity fetch a user profile from the PayRule server, then judges it against the
 * alipay_maturity_config held in SdkConfig. The fetched profile is cached as the local flag. The
 * fetch time stored under ali_maturity_time in BasicConfigStore decides whether that cache is
 * still used.
 */
package com.zalrivio.android.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrivio.lib.core.PayRule;
import com.zalrivio.lib.core.SdkConfig;
import com.zalrivio.lib.utils.BasicConfigStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlipayUserMaturityTest {
    @Rule
    public final PayRule pay = new PayRule();

    private static String profile(String ability) {
        // Builds the profile XML with the given value for mob_pay_ability_level.
        return "<alipay><is_success>T</is_success><response><pay_flag>1</pay_flag>"
                + "<sign_kj_flag>1</sign_kj_flag><mob_pay_ability_level>" + ability
                + "</mob_pay_ability_level><pay_suc_cnt_game_6_m_flag>高</pay_suc_cnt_game_6_m_flag>"
                + "</response></alipay>";
    }

    @Test
    public void theProfileIsFetchedCachedAndJudged() throws Exception {
        pay.server.setAlipayProfile("10001", "u7", profile("A1"));
        AlipayUserMaturity maturity = new AlipayUserMaturity();
        maturity.getMaturityFromServer(pay.app);
        // The fetch runs in the background; a non-null local flag marks that the profile arrived.
        pay.await(() -> maturity.getFlagForLocal() != null);
        assertTrue(maturity.isMaturity(pay.app, null));

        // the server's config asks for A2; the cache is fresh, so it stays
        HashMap<String, String> config = new HashMap<String, String>();
        config.put("mob_pay_ability_level", ",A2,");
        SdkConfig.getInstance().put("alipay_maturity_config", config);
        assertFalse(maturity.isMaturity(pay.app, null));
        assertTrue(maturity.getFlagForLocal().contains("A1"));

        // fetched 31 days ago: an immature profile is dropped
        BasicConfigStore.getInstance().setProperty("ali_maturity_time",
                String.valueOf(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000));
        assertFalse(maturity.isMaturity(pay.app, null));
        assertNull(maturity.getFlagForLocal());
    }
}
