/*
 * Stand-in for Megvii's online licence manager (com.megvii.licensemanager.Manager), a client of
 * the Face++ licence server. This licence server always refuses: no licence is ever handed to
 * the registered manager, so its cached licence stays absent.
 */
package com.megvii.licensemanager;

import android.content.Context;

import com.megvii.livenessdetection.LivenessLicenseManager;

public class Manager {

    public Manager(Context context) {
    }

    public void registerLicenseManager(LivenessLicenseManager licenseManager) {
        // licences would be stored here; none is ever granted
    }

    public void takeLicenseFromNetwork(String uuid) {
        // refused: nothing is stored in the registered manager
    }
}
