/*
 * HostnameVerifier for TLS connections that hands each hostname check to a pluggable callback when
 * one is set, and otherwise to the platform default from HttpsURLConnection.
 */
package com.selmelin.apexcommonsdk.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 实现主机名验证接口
 */
public class ApexSafeHostnameVerifier implements HostnameVerifier {

    private CustomVerify customVerify;

    public void setCustomVerify(CustomVerify customVerify) {
        this.customVerify = customVerify;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {

        // A callback that has been set replaces the default check entirely, and its boolean is
        // returned unchanged.
        if (customVerify != null){
            return customVerify.checkVerify(hostname,session);
        }

        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        return hv.verify(hostname, session);
    }

    public interface CustomVerify{
        boolean checkVerify(String hostname, SSLSession session);
    }

}
