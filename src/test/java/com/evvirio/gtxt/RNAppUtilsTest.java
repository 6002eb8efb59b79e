package com.evvirio.gtxt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RNAppUtilsTest {

    @After
    public void clear() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void aConfiguredProxyIsRefusedAndNoVpnHere() {
        assertFalse(RNAppUtils.isWifiProxyNative());
        System.setProperty("https.proxyHost", "10.0.0.8");
        System.setProperty("https.proxyPort", "8888");
        assertTrue(RNAppUtils.isWifiProxyNative());
        assertFalse(RNAppUtils.isVpnUsedNative());
    }
}
