package com.evvirio.apexvideorecord.broadcast.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns android.intent.action.PHONE_STATE into ring and end-call callbacks.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private PhoneReceiverListener listener;

    public PhoneReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (listener == null || state == null) return;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            listener.onPhoneBellRing();
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            listener.onPhoneEndCall();
        }
    }

    public void setPhoneReceiverListener(PhoneReceiverListener listener) {
        this.listener = listener;
    }

    public interface PhoneReceiverListener {
        void onPhoneEndCall();

        void onPhoneBellRing();
    }
}
