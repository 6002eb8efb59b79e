package com.evvirio.gtxt;

import android.content.Context;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network checks and SSL settings for the start in MainActivity.
 */
public class RNAppUtils {

    public static String sslTimeoutMessage(Context context) {
        return context.getString(R.string.ssl_timeout_message);
    }

    /** Seconds for the first certificate request. */
    public static int sslRequestTimeout(Context context) {
        return context.getResources().getInteger(R.integer.ssl_request_timeout);
    }

    /** Seconds for a retried certificate request. */
    public static int sslRetryTimeout(Context context) {
        return context.getResources().getInteger(R.integer.ssl_retry_timeout);
    }

    /** True when the system routes HTTP or HTTPS through a proxy (Wi-Fi or global proxy setting). */
    public static boolean isWifiProxyNative() {
        return hasProxy("http") || hasProxy("https");
    }

    private static boolean hasProxy(String scheme) {
        String host = System.getProperty(scheme + ".proxyHost");
        String port = System.getProperty(scheme + ".proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }

    /** True when a VPN tunnel interface (tun, ppp, pptp) is up. */
    public static boolean isVpnUsedNative() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = ni.getName();
                if (ni.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
