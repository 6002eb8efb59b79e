// Stand-in for MPAndroidChart v3's renderer.AxisRenderer: computes an axis's label values (computeAxis/computeAxisValues);
// drawing is left to subclasses.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class AxisRenderer extends Renderer {
    protected AxisBase mAxis;
    protected Transformer mTrans;
    protected Paint mGridPaint;
    protected Paint mAxisLabelPaint;
    protected Paint mAxisLinePaint;
    protected Paint mLimitLinePaint;

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        super(viewPortHandler);
        mTrans = trans;
        mAxis = axis;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mAxisLinePaint = new Paint();
        mAxisLinePaint.setColor(Color.BLACK);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Passes min and max on unchanged and ignores inverted; MPAndroidChart first narrows them to
     * the values visible in a zoomed view.
     */
    public void computeAxis(float min, float max, boolean inverted) {
        computeAxisValues(min, max);
    }

    /**
     * Fills mEntries with getLabelCount() evenly spaced values from min to max when labels are forced; otherwise with
     * the multiples of a rounded interval (at least the granularity) that lie in [min, max].
     */
    protected void computeAxisValues(float min, float max) {
        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }
        double interval = Utils.roundToNextSignificant(range / labelCount);
        // MPAndroidChart then lifts an interval whose leading digit is above 5 to the next power
        // of ten (70 to 100); this stub does not.
        if (mAxis.isGranularityEnabled() && interval < mAxis.getGranularity()) interval = mAxis.getGranularity();
        if (mAxis.isForceLabelsEnabled()) {
            interval = range / (labelCount - 1);
            mAxis.mEntryCount = labelCount;
            mAxis.mEntries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) mAxis.mEntries[i] = (float) (min + i * interval);
        } else {
            double first = interval == 0 ? 0 : Math.ceil(min / interval) * interval;
            if (mAxis.isCenterAxisLabelsEnabled()) first -= interval;
            double last = interval == 0 ? 0 : Utils.nextUp(Math.floor(max / interval) * interval);
            int n = 0;
            if (interval != 0) for (double f = first; f <= last; f += interval) n++;
            mAxis.mEntryCount = n;
            mAxis.mEntries = new float[n];
            for (int i = 0; i < n; i++) mAxis.mEntries[i] = (float) (first + i * interval);
        }
        mAxis.mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        // Filled even when centred labels are off, unlike MPAndroidChart, which fills them only
        // when centring is enabled.
        mAxis.mCenteredEntries = new float[mAxis.mEntryCount];
        for (int i = 0; i < mAxis.mEntryCount; i++) mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + (float) interval / 2f;
    }

    /** The stand-in's own axis renderers draw nothing: the steps are empty unless a subclass draws. */
    public void renderAxisLabels(Canvas c) {
    }

    public void renderGridLines(Canvas c) {
    }

    public void renderAxisLine(Canvas c) {
    }

    public void renderLimitLines(Canvas c) {
    }
}
