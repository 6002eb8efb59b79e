package com.evvirio.apexvideorecord.utils;

import android.animation.ValueAnimator;

import java.lang.reflect.Method;

public class ValueAnimatorUtil {

    /**
     * With "animator duration scale" off in the developer options every ValueAnimator ends at
     * once; the answer ring needs its 3 s, so the scale is set back to 1.
     */
    public static void resetDurationScaleIfDisable() {
        if (ValueAnimator.areAnimatorsEnabled()) return;
        try {
            Method method = ValueAnimator.class.getMethod("setDurationScale", float.class);
            method.invoke(null, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
