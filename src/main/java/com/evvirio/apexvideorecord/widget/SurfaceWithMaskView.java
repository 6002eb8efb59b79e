package com.evvirio.apexvideorecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * The camera preview surface with a MaskView laid over it.
 */
public class SurfaceWithMaskView extends FrameLayout {

    private final SurfaceView mSurfaceView;
    private final MaskView mMaskView;

    public SurfaceWithMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mMaskView = new MaskView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public MaskView getMaskView() {
        return mMaskView;
    }
}
