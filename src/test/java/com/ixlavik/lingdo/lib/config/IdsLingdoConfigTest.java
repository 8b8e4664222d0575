package com.ixlavik.lingdo.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdsLingdoConfigTest {

  @Test
  public void withoutTheDebugToolTheOfficialUrlsStay() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    IdsLingdoConfig.initMode(IdsLingdoConfig.TEST_MODE);
    IdsLingdoConfig.checkConfig(RuntimeEnvironment.getApplication());
    assertEquals(IdsLingdoConfig.OFFICIAL_MODE, IdsLingdoConfig.CURRENT_MODE);
    assertEquals("https://pay.sdk-host.example/", IdsLingdoConfig.IDSLINGDO_PAYMENT_URL);
  }

  @Test
  public void domainCheckUrls() {
    Context app = RuntimeEnvironment.getApplication();
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-com.talvetro.yogeng-domain.dat",
        IdsLingdoConfig.getCheckGameUrl(app));
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-online-domain.dat", IdsLingdoConfig.getCommonCheckUrl(1));
    assertEquals("http://dl.sdk-cdn.example/sdk/sdk-leisure-domain.dat", IdsLingdoConfig.getCommonCheckUrl(2));
    assertNull(IdsLingdoConfig.getCommonCheckUrl(3));
  }
}
