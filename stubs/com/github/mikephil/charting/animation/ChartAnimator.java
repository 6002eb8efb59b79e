// Stand-in for MPAndroidChart v3 (modified 3.0.x) animation.ChartAnimator: x/y phases run 0..1 on ObjectAnimators; the fork's
// setAnimatorListener is attached to each animator it starts.
package com.github.mikephil.charting.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ChartAnimator {
    private final ValueAnimator.AnimatorUpdateListener mListener;
    private Animator.AnimatorListener mAnimatorListener;
    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListener = listener;
    }

    private ObjectAnimator start(String phase, int duration, ValueAnimator.AnimatorUpdateListener update) {
        ObjectAnimator a = ObjectAnimator.ofFloat(this, phase, 0f, 1f);
        a.setDuration(duration);
        if (update != null) a.addUpdateListener(update);
        if (mAnimatorListener != null) a.addListener(mAnimatorListener);
        a.start();
        return a;
    }

    /**
     * Here and in animateY and animateXY the easing argument is ignored, so Android's default
     * interpolator applies; MPAndroidChart sets the option's easing function as each animator's
     * interpolator.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        start("phaseX", durationMillis, mListener);
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        start("phaseY", durationMillis, mListener);
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX, Easing.EasingOption easingY) {
        // The longer of the two redraws the chart.
        start("phaseX", durationMillisX, durationMillisX > durationMillisY ? mListener : null);
        start("phaseY", durationMillisY, durationMillisX > durationMillisY ? null : mListener);
    }

    public float getPhaseX() { return mPhaseX; }
    public void setPhaseX(float phase) { mPhaseX = phase; }
    public float getPhaseY() { return mPhaseY; }
    public void setPhaseY(float phase) { mPhaseY = phase; }
}
