package com.evvirio.apexvideorecord.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Dims the camera preview outside an oval face frame in its upper half.
 */
public class MaskView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mUpdate;

    public MaskView(Context context) {
        super(context);
        mPaint.setColor(0x99000000);
    }

    /**
     * With true the mask is drawn (again) over the preview; with false it is cleared.
     */
    public void setUpdate(boolean update) {
        mUpdate = update;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mUpdate) return;
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, w, h, Path.Direction.CW);
        mPath.addOval(new RectF(w * 0.15f, h * 0.12f, w * 0.85f, h * 0.55f), Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
