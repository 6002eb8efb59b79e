/*
 * Draws each scatter data set point by point, replacing the base renderer's drawDataSet. The
 * animator's X phase reveals entries left to right and its Y phase scales their values. Each point
 * is converted to pixels in the shared mPixelBuffer and culled against the viewport. Points that
 * remain go to the data set's shape renderer with a per-entry or single color.
 */
package com.selmelin.rnchart.basechart;

import android.graphics.Canvas;
import android.util.Log;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 스캐터 차트 드로잉을 위한 Renderer 클래스
 */
public class AXScatterChartRenderer extends ScatterChartRenderer {

    /**
     * 스캐터 차트 Renderer 클래스 생성자
     */
    public AXScatterChartRenderer(ScatterDataProvider dataProvider, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(dataProvider, animator, viewPortHandler);
    }

    @Override
    protected void drawDataSet(Canvas c, IScatterDataSet dataSet) {
        ViewPortHandler viewPortHandler = this.mViewPortHandler;
        // The transformer is chosen by the data set's axis dependency, so points map against the
        // axis they belong to.
        Transformer trans = this.mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = this.mAnimator.getPhaseY();
        IShapeRenderer renderer = dataSet.getShapeRenderer();
        // Without a shape renderer the data set is only logged and nothing of it is drawn.
        if (renderer == null) {
            Log.i("MISSING", "There's no IShapeRenderer specified for ScatterDataSet");
        } else {
            // Number of entries revealed so far: 10 entries at phase X 0.25 gives ceil(2.5) = 3.
            // The min keeps the result at the entry count.
            int entryCount = (int) Math.min(Math.ceil(dataSet.getEntryCount() * this.mAnimator.getPhaseX()), dataSet.getEntryCount());
            boolean isCustomColor = dataSet.getColors() != null && dataSet.getColors().size() > 0;

            for (int i = 0; i < entryCount; ++i) {
                Entry e = dataSet.getEntryForIndex(i);
                this.mPixelBuffer[0] = e.getX();
                this.mPixelBuffer[1] = e.getY() * phaseY;
                // mPixelBuffer is a field reused for every point, so it holds only the current
                // point's pixel position.
                trans.pointValuesToPixel(this.mPixelBuffer);
                // Stops at the first point past the right edge, which assumes entries come in
                // ascending x order; points left of the viewport or outside it vertically are only
                // skipped.
                if (!viewPortHandler.isInBoundsRight(this.mPixelBuffer[0])) {
                    break;
                }

                if (!viewPortHandler.isInBoundsLeft(this.mPixelBuffer[0]) || !viewPortHandler.isInBoundsY(this.mPixelBuffer[1])) {
                    continue;
                }

                // With a non-empty color list each point takes the color at its index; otherwise
                // the data set's single color is used.
                this.mRenderPaint.setColor(isCustomColor ? dataSet.getColor(i) : dataSet.getColor());
                renderer.renderShape(c, dataSet, this.mViewPortHandler, this.mPixelBuffer[0], this.mPixelBuffer[1], this.mRenderPaint);
            }

        }
    }
}
