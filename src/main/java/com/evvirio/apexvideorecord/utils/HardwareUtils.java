package com.evvirio.apexvideorecord.utils;

import android.content.Context;
import android.media.AudioManager;

public class HardwareUtils {

    /**
     * @return 1 a bluetooth headset is connected, 2 a wired headset is plugged in, 3 none
     *         (the codes HeadSetReceiver also gives for bluetooth connect and disconnect)
     */
    public static int getHeadSetStatus(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isBluetoothA2dpOn() || audioManager.isBluetoothScoOn()) {
            return 1;
        }
        if (audioManager.isWiredHeadsetOn()) {
            return 2;
        }
        return 3;
    }
}
