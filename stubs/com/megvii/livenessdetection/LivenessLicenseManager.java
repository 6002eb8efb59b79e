/*
 * Stand-in for Megvii's liveness licence cache (com.megvii.livenessdetection.LivenessLicenseManager).
 * The licence server stand-in never grants a licence, so the cached licence is always absent (0).
 */
package com.megvii.livenessdetection;

import android.content.Context;

public class LivenessLicenseManager {

    public LivenessLicenseManager(Context context) {
    }

    /** Expiry of the cached licence; 0 means none. */
    public long checkCachedLicense() {
        return 0L;
    }
}
