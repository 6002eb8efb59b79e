/*
 * Reports connectivity changes to a listener as either connected or disconnect. Below Android 6.0
 * it checks the Wi-Fi and mobile network info separately. From 6.0 on it inspects the capabilities
 * of the active network. When no listener is set, callbacks are skipped.
 */
package com.evvirio.apexvideorecord.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private NetWorkReceiverListener listener;

    public NetWorkStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On the older path, Wi-Fi, mobile, or both connected all lead to connected; disconnect
        // fires only when neither is connected.
        if (isBuildVersionLowerThan23()) {
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo may return null for a type the device lacks, which counts as not connected.
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            if (wifiConnected && mobileConnected) {
                if (listener != null) {
                    listener.connected();
                }
            } else if (wifiConnected && !mobileConnected) {
                if (listener != null) {
                    listener.connected();
                }
            } else if (!wifiConnected && mobileConnected) {
                if (listener != null) {
                    listener.connected();
                }
            } else {
                if (listener != null) {
                    listener.disconnect();
                }
            }
        } else {
            // getNetworkCapabilities returns null when there is no active network, which reports
            // disconnect. A network that is present but not yet validated triggers neither
            // callback, so the listener keeps its previous state.
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    if (listener != null) {
                        listener.connected();
                    }
                }
            } else {
                if (listener != null) {
                    listener.disconnect();
                }
            }
        }
    }

    /**
     * Build.VERSION_CODES.M is API level 23, matching the method name.
     */
    private boolean isBuildVersionLowerThan23() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;        //android 系统版本6.0
    }

    public void setNetWorkReceiverListener(NetWorkReceiverListener listener) {
        this.listener = listener;
    }

    public interface NetWorkReceiverListener {
        void connected();

        void disconnect();
    }
}
