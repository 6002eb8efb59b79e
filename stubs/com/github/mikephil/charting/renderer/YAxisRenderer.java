// Stand-in for MPAndroidChart v3's renderer.YAxisRenderer: the y axis's label hook; the stand-in draws nothing itself.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer extends AxisRenderer {
    protected YAxis mYAxis;
    protected float[] mRenderLimitLinesBuffer = new float[2];

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
    }
}
