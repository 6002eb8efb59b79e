/*
 * Stand-in for the maker's native library libapexlicense (ApexLicense's native side, not
 * served): a Robolectric shadow that skips System.loadLibrary("apexlicense") and always
 * refuses. expireTime gives a stamp (non-empty: the licence does not hold) and info none.
 */
package com.evvirio.host;

import android.content.Context;

import com.evvirio.licensecrypto.ApexLicense;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ApexLicense.class)
public class ShadowApexLicense {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String expireTime(Context context, String signatures) {
        return "refused";
    }

    @Implementation
    protected static String info(Context context, String signatures) {
        return null;
    }
}
