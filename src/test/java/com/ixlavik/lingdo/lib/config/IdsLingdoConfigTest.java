/*
 * Robolectric tests of IdsLingdoConfig's static mode and URL choice: checkConfig, run against the
 * application, settles the current mode and the payment URL, and the domain-check URLs are built
 * from the app or from a game kind. All of this state is static, so each step in a test sees what
 * the earlier steps set.
 */
package com.ixlavik.lingdo.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import com.ixlavik.lingdo.lib.internal.IdsLingdoCache;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdsLingdoConfigTest {

  @Test
  public void withoutTheDebugToolTheOfficialUrlsAreSet() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // TEST_MODE is set here, yet after checkConfig the test expects OFFICIAL_MODE, so checkConfig
    // replaces the mode set by initMode.
    IdsLingdoConfig.initMode(IdsLingdoConfig.TEST_MODE);
    IdsLingdoConfig.checkConfig(RuntimeEnvironment.getApplication());
    assertEquals(IdsLingdoConfig.OFFICIAL_MODE, IdsLingdoConfig.CURRENT_MODE);
    assertEquals("https://pay.sdk-host.example/", IdsLingdoConfig.IDSLINGDO_PAYMENT_URL);

    // a partner's official urls, on a device without external storage too
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
    // With isLeYi set to "true" in the shared IdsLingdoCache params, checkConfig switches the
    // static payment URL to the partner's, here with external storage removed.
    IdsLingdoCache.get().setParams(Collections.<String, Object>singletonMap("isLeYi", "true"));
    IdsLingdoConfig.checkConfig(RuntimeEnvironment.getApplication());
    assertEquals("http://pay.partner.example/", IdsLingdoConfig.IDSLINGDO_PAYMENT_URL);
    // Clearing the params and running checkConfig again puts the official URLs back for any test
    // that runs later in the same process.
    IdsLingdoCache.get().setParams(Collections.<String, Object>emptyMap());
    IdsLingdoConfig.checkConfig(RuntimeEnvironment.getApplication());
  }

  @Test
  public void domainCheckUrls() {
    Context app = RuntimeEnvironment.getApplication();
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-com.talvetro.yogeng-domain.dat",
        IdsLingdoConfig.getCheckGameUrl(app));
    // Kinds 1 and 2 each map to their own file, while any other kind, such as 3, yields null.
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-online-domain.dat", IdsLingdoConfig.getCommonCheckUrl(1));
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-leisure-domain.dat", IdsLingdoConfig.getCommonCheckUrl(2));
    assertNull(IdsLingdoConfig.getCommonCheckUrl(3));
  }
}
