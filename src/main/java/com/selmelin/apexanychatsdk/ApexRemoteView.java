/*
 * Hosts one SurfaceView for the peer's video inside a LinearLayout, so React Native can mount it
 * as a native view. ApexRemoteViewManager creates it and publishes the inner surface through
 * ApexVideoUtil; ApexLocalViewManager binds the peer's video to that surface and clears its
 * background once video arrives.
 */
package com.selmelin.apexanychatsdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.LinearLayout;

public class ApexRemoteView extends LinearLayout {

    private SurfaceView remoteView;

    public SurfaceView getRemoteView() {
        return remoteView;
    }

    private void init(Context context){
        remoteView = new SurfaceView(context);
        // Fills the parent in both directions, unlike the local preview, which only wraps its
        // height.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        remoteView.setLayoutParams(params);
        addView(remoteView);
    }

    public ApexRemoteView(Context context) {
        super(context);
        init(context);
    }

    public ApexRemoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ApexRemoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ApexRemoteView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Natively added children are not laid out by React Native, so a posted pass measures this
     * view at its current exact size and lays it out again, giving the surface real dimensions.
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
