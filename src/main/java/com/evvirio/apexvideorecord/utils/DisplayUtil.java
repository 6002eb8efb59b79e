package com.evvirio.apexvideorecord.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DisplayUtil {

    /**
     * Pins the font scale to 1, so the system font size setting does not break the layouts.
     */
    public static void adjustFontScale(Activity activity, Configuration configuration) {
        if (configuration.fontScale != 1f) {
            configuration.fontScale = 1f;
            Resources resources = activity.getResources();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
