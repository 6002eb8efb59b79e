/*
 * Hosts one SurfaceView for the local camera preview inside a LinearLayout, so React Native can
 * mount it as a native view. ApexLocalViewManager creates it and publishes the inner surface
 * through ApexVideoUtil, where the camera helper and the z-order switching use it.
 */
package com.selmelin.apexanychatsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.LinearLayout;

public class ApexLocalView extends LinearLayout {

    private SurfaceView localView;

    public SurfaceView getLocalView() {
        return localView;
    }

    private void init(Context context){
        localView = new SurfaceView(context);
        // The surface fills the width, but its height wraps content, unlike the remote surface,
        // which fills both directions.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        localView.setLayoutParams(params);
        addView(localView);
    }

    public ApexLocalView(Context context) {
        super(context);
        init(context);
    }

    public ApexLocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApexLocalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApexLocalView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * React Native does not lay out children added natively. So after the normal request, a posted
     * pass measures this view again at its current exact size and lays it out, which gives the
     * inner surface real dimensions.
     */
    @Override
    @SuppressLint("DrawAllocation")
    public void requestLayout() {
        super.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }
}
