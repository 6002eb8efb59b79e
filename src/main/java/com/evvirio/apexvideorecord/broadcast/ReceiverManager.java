/*
 * Process-wide singleton that registers headset and phone-state receivers on the application
 * context. It records each receiver in a map under a key, so a repeated register call adds no
 * second receiver and a remove call unregisters exactly what was recorded.
 * sendLocalHeadsetBroadcast registers a receiver for a local action and sends that action once.
 * This makes the current headset status reach the listener even when no system headset broadcast
 * arrives. When the system headset receiver is already registered, that same instance is reused.
 */
package com.evvirio.apexvideorecord.broadcast;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evvirio.apexvideorecord.broadcast.receiver.HeadSetReceiver;
import com.evvirio.apexvideorecord.broadcast.receiver.PhoneReceiver;

import java.util.HashMap;
import java.util.Map;

public class ReceiverManager {
    private final Context mContext;
    /**
     * A key is present only while its receiver is registered. The local headset entry may point to
     * the same instance as the system headset entry.
     */
    private final Map<String, BroadcastReceiver> mMap = new HashMap<>();
    private LocalBroadcastManager localBroadcastManager;

    private static volatile ReceiverManager instance;

    /**
     * Double-checked locking on a volatile field creates one instance. Only the first activity's
     * application context is kept; activities passed in later calls are ignored.
     */
    public static ReceiverManager getInstance(FragmentActivity activity) {
        if (instance == null) {
            synchronized (ReceiverManager.class) {
                if (instance == null) {
                    instance = new ReceiverManager(activity);
                }
            }
        }
        return instance;
    }

    private ReceiverManager(FragmentActivity activity) {
        // Keeping the application context means the singleton holds no reference to the activity
        // and outlives it.
        this.mContext = activity.getApplicationContext();
    }

    /**
     * If a headset receiver is already registered, the call returns at once and the new listener
     * is not applied.
     */
    public void registerHeadsetReceiver(HeadSetReceiver.HeadSetReceiverListener listener) {
        String key = contactKeyName(ReceiverKeyConstants.HeadSetChanged);
        if (!mMap.containsKey(key)) {
            HeadSetReceiver headSetReceiver = new HeadSetReceiver();
            mMap.put(key, headSetReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            filter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
            // The listener is attached before registration so that the first delivered broadcast
            // already has a listener to call.
            headSetReceiver.setListener(listener);
            mContext.registerReceiver(headSetReceiver, filter);
        }
    }

    public void removeHeadsetReceiver() {
        String key = contactKeyName(ReceiverKeyConstants.HeadSetChanged);
        removeReceiversByKey(key);
    }

    /**
     * Does nothing while the local key is present, so the status broadcast goes out at most once
     * until unRegisterLocalBroadcast runs. Reusing the system receiver shares its flag, so the
     * local callback is suppressed once a system headset broadcast has been seen. Calling
     * setListener on that shared instance also replaces the listener of the system registration.
     */
    public void sendLocalHeadsetBroadcast(HeadSetReceiver.HeadSetReceiverListener listener) {
        String HeadSetChangedKey = contactKeyName(ReceiverKeyConstants.HeadSetChanged);
        String LocalHeadsetChangedKey = contactKeyName(ReceiverKeyConstants.LocalHeadsetChanged);
        if (!mMap.containsKey(LocalHeadsetChangedKey)) {
            HeadSetReceiver localHeadsetReceiver;
            if (mMap.containsKey(HeadSetChangedKey)) {        //系统已经注册了耳机接入广播，使用此接受者实例为本地耳机接入回调
                if (mMap.get(HeadSetChangedKey) != null) {
                    localHeadsetReceiver = (HeadSetReceiver) mMap.get(HeadSetChangedKey);//获取已经注册的接受者实例
                } else {
                    localHeadsetReceiver = new HeadSetReceiver();
                }
            } else {
                localHeadsetReceiver = new HeadSetReceiver();
            }
            mMap.put(LocalHeadsetChangedKey, localHeadsetReceiver);
            localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ReceiverKeyConstants.LocalHeadsetChanged);
            if (localHeadsetReceiver != null) {
                localHeadsetReceiver.setListener(listener);
                localBroadcastManager.registerReceiver(localHeadsetReceiver, filter);
            }
            Intent intent = new Intent();
            intent.setPackage(mContext.getPackageName());
            intent.setAction(ReceiverKeyConstants.LocalHeadsetChanged);
            // LocalBroadcastManager.sendBroadcast queues delivery on the main thread, so onHeadset
            // runs after this method returns rather than during it.
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * Unregisters only from LocalBroadcastManager. A shared instance stays registered with the
     * context under the system headset key until removeHeadsetReceiver runs.
     */
    public void unRegisterLocalBroadcast() {
        String LocalHeadsetChangedKey = contactKeyName(ReceiverKeyConstants.LocalHeadsetChanged);
        if (mMap.containsKey(LocalHeadsetChangedKey)) {
            if (localBroadcastManager != null) {
                HeadSetReceiver headSetReceiver = (HeadSetReceiver) mMap.get(LocalHeadsetChangedKey);
                if (headSetReceiver != null) {
                    localBroadcastManager.unregisterReceiver(headSetReceiver);
                }
            }
            mMap.remove(LocalHeadsetChangedKey);
        }
    }

    public void registerPhoneReceiver(PhoneReceiver.PhoneReceiverListener listener) {
        String key = contactKeyName(ReceiverKeyConstants.PhoneCall);
        if (!mMap.containsKey(key)) {
            PhoneReceiver phoneReceiver = new PhoneReceiver();
            mMap.put(key, phoneReceiver);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            phoneReceiver.setPhoneReceiverListener(listener);
            mContext.registerReceiver(phoneReceiver, intentFilter);
        }
    }

    public void removePhoneReceiver() {
        String key = contactKeyName(ReceiverKeyConstants.PhoneCall);
        removeReceiversByKey(key);
    }

    /**
     * Because mContext is the application context, every key gets the same class-name prefix. For
     * example, an application class named App gives "App_phoneCall".
     */
    private String contactKeyName(String method) {
        if (mContext != null) {
            return mContext.getClass().getSimpleName() + "_" + method;
        } else {
            return "ReceiverManager";
        }
    }

    /**
     * Unregisters from the context and drops the entry. An absent key is a no-op, so calling
     * remove twice is harmless.
     */
    private void removeReceiversByKey(String key) {
        if (mMap.containsKey(key)) {
            mContext.unregisterReceiver(mMap.get(key));
            mMap.remove(key);
        }
    }


}
