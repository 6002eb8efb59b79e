/*
 * Turns headset broadcasts into an int status for a listener. A Bluetooth ACL connect reports 1
 * and a disconnect reports 3. A wired plug event and the local broadcast report the value from
 * HardwareUtils.getHeadSetStatus. Any other action, such as a Bluetooth profile state change,
 * produces no callback.
 */
package com.evvirio.apexvideorecord.broadcast.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvirio.apexvideorecord.broadcast.ReceiverKeyConstants;
import com.evvirio.apexvideorecord.utils.HardwareUtils;

public class HeadSetReceiver extends BroadcastReceiver {
    private HeadSetReceiverListener listener;
    /**
     * Becomes true on the first system headset action and stays true for the instance's lifetime,
     * so every later local broadcast is ignored.
     */
    private boolean isSystemHeadsetBroadcastIsUseful = false;

    public HeadSetReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            // The two Bluetooth branches call the listener without a null check, so setListener
            // must run before registration.
            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {        //蓝牙连接
                listener.onHeadset(1);
                isSystemHeadsetBroadcastIsUseful = true;
            } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) //蓝牙断开
            {
                listener.onHeadset(3);
                isSystemHeadsetBroadcastIsUseful = true;
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {          //有线耳机插入
                isSystemHeadsetBroadcastIsUseful = true;
                int status = HardwareUtils.getHeadSetStatus(context);
                if (listener != null) {
                    listener.onHeadset(status);
                }
            } else if (!isSystemHeadsetBroadcastIsUseful && action.equals(ReceiverKeyConstants.LocalHeadsetChanged)) { //由本地广播发送，系统广播已生效时不再重复回调
                int status = HardwareUtils.getHeadSetStatus(context);
                if (listener != null) {
                    listener.onHeadset(status);
                }
            }
        }
    }

    public void setListener(HeadSetReceiverListener listener) {
        this.listener = listener;
    }

    public interface HeadSetReceiverListener {
        void onHeadset(int status);
    }
}
