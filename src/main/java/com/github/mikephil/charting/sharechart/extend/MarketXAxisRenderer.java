/*
 * Lays out and draws X axis labels and grid lines for market charts, where labels can come from a
 * sparse map of X positions held by the axis. computeAxisValues chooses entry positions in one of
 * four ways: the first and last preset keys, all preset keys, a forced even count, or rounded
 * intervals, optionally stepped through preset keys in label-index space. It fills the axis entry
 * arrays, which drawLabels and renderGridLines then convert to pixels. The chart's data X maximum
 * is read both to map values to label indexes and to keep the last label inside the right edge.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.graphics.Canvas;
import android.graphics.Path;
import android.util.SparseArray;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class MarketXAxisRenderer extends XAxisRenderer {

    /**
     * Same axis object as mAxis, typed so the market-specific label settings can be read.
     */
    protected MarketXAxis mXAxis;

    private final BarLineChartBase mChart;

    public MarketXAxisRenderer(BarLineChartBase chart, ViewPortHandler viewPortHandler, MarketXAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
        this.mXAxis = xAxis;
        this.mChart = chart;
    }

    @Override
    protected void computeAxisValues(float min, float max) {

        int labelCount = mAxis.getLabelCount();
        double range = Math.abs(max - min);

        // A zero label count or an empty or infinite range yields no entries, so drawLabels and
        // renderGridLines have nothing to draw.
        if (labelCount == 0 || range <= 0 || Double.isInfinite(range)) {
            mAxis.mEntries = new float[]{};
            mAxis.mCenteredEntries = new float[]{};
            mAxis.mEntryCount = 0;
            return;
        }

        // Find out how much spacings (in y value space) between axis values
        double rawInterval = range / labelCount;
        // Example: a range of 100 over 5 labels gives a raw interval of 20, which already has one
        // significant digit and stays 20.
        double interval = Utils.roundToNextSignificant(rawInterval);

        // If granularity is enabled, then do not allow the interval to go below specified granularity.
        // This is used to avoid repeated values when rounding values for display.
        if (mAxis.isGranularityEnabled())
            interval = interval < mAxis.getGranularity() ? mAxis.getGranularity() : interval;

        // Normalize interval
        double intervalMagnitude = Utils.roundToNextSignificant(Math.pow(10, (int) Math.log10(interval)));
        // Leading digit of the interval; an interval of 70 has magnitude 10 and digit 7, which
        // exceeds 5, so the interval becomes 100.
        int intervalSigDigit = (int) (interval / intervalMagnitude);
        if (intervalSigDigit > 5) {
            // Use one order of magnitude higher, to avoid intervals like 0.9 or 90
            interval = Math.floor(10 * intervalMagnitude);
        }

        //线条居中
        boolean centeringEnabled = mAxis.isCenterAxisLabelsEnabled();

        // 强制标签预设置
        if(mXAxis.isShowFirstAndLast() && mXAxis.hasShowLabels()) {

            // Only the smallest and largest preset keys become entries, since SparseArray keeps
            // its keys sorted.
            mAxis.mEntryCount = 2;
            mAxis.mEntries = new float[2];
            mAxis.mEntries[0] = mXAxis.getShowLabels().keyAt(0);
            mAxis.mEntries[1] = mXAxis.getShowLabels().keyAt(mXAxis.getShowLabels().size() - 1);
            labelCount = 2;

        }
        // 标签预设置
        else if(!mXAxis.isAxisModulusCustom() && mXAxis.hasShowLabels()) {

            // Every preset key becomes an entry, so the count follows the map size rather than the
            // axis label count, while interval keeps its computed value and still sets the
            // decimals.
            mAxis.mEntryCount = mXAxis.getShowLabels().size();
            mAxis.mEntries = new float[mAxis.mEntryCount];

            for(int i = 0; i < mAxis.mEntryCount; i++) mAxis.mEntries[i] = mXAxis.getShowLabels().keyAt(i);
            labelCount = mAxis.mEntryCount;

        }
        // 标签强制个数
        else if (mAxis.isForceLabelsEnabled()) {

            // Even spacing puts the first entry at min and the last at max; a range of 60 with 4
            // labels gives min, min+20, min+40 and max.
            interval = (float) range / (float) (labelCount - 1);

            // Ensure stops contains at least numStops elements.
            mAxis.mEntryCount = labelCount;
            // The entries array is only ever grown, so it can be longer than mEntryCount, and
            // readers must stop at mEntryCount.
            if (mAxis.mEntries.length < labelCount) {
                mAxis.mEntries = new float[labelCount];
            }

            float v = min;

            for (int i = 0; i < labelCount; i++) {
                mAxis.mEntries[i] = v;
                v += interval;
            }

        }
        // 标签
        else {

            // no forced count
            double first = interval == 0.0 ? 0.0 : Math.ceil(min / interval) * interval;//First label postion

            //线条居中
            if (centeringEnabled) {
                // Centering starts one interval early and counts one extra entry below, so the
                // centered positions, each half an interval to the right, still cover the start of
                // the range.
                first -= interval;
            }

            // nextUp lifts the last multiple slightly so the counting loop's <= test still
            // includes it despite floating-point drift.
            double last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(max / interval) * interval);//Last label postion

            double f;
            int n = centeringEnabled ? 1 : 0;

            // force label count
            // Step 0: Calculate the actual number of labels that will be drawn
            if (interval != 0.0) {//Interval is not zero.
                // Example: min 5, max 95 and interval 20 give first 20 and last 80, so 4 entries:
                // 20, 40, 60 and 80.
                for (f = first; f <= last; f += interval) {
                    ++n;
                }
            }

            // Step 1: Setup labels with modulus
            if(mXAxis.isAxisModulusCustom() && mXAxis.hasShowLabels()) {

                // Interval and max are converted from X values into indexes of the preset label
                // map, with a step of at least one index.
                interval = Math.max(getLabelPostion(interval), 1);

                last = getLabelPostion(max);

                last = interval == 0.0 ? 0.0 : Utils.nextUp(Math.floor(last / interval) * interval);
                // Walks back n steps from the last index so the kept labels end at the latest
                // position, then clamps at index 0.
                first = last;
                for (int i = 0; i < n; i++) {
                    first -= interval;
                }
                first = Math.max(first, 0);

                if(Double.isNaN(first)) {
                    first = last = 0;
                }

                List<Integer> defaultLabel = new ArrayList<>();
                SparseArray<String> labels = mXAxis.getShowLabels();
                int len = labels.size();

                // The compound addition truncates each step to an int, and indexes at or past the
                // map size are skipped, so fewer than n entries can result.
                for(int i = (int) first; i <= last; i += interval) {

                    if(len > i)
                        defaultLabel.add(labels.keyAt(i));

                }

                n = defaultLabel.size();
                mAxis.mEntryCount = n;
                mAxis.mEntries = new float[n];

                for (int i = 0; i < mAxis.mEntryCount; i++) mAxis.mEntries[i] = defaultLabel.get(i);

            }
            // Step 2: Fill all values (excluding modulus)
            else {

                mAxis.mEntryCount = n;

                if (mAxis.mEntries.length < n) {
                    // Ensure stops contains at least numStops elements.
                    mAxis.mEntries = new float[n];
                }
                double v;
                int i;
                for (f = first, i = 0; i < n; f += interval, ++i) {
                    if (f == 0.0)// Fix for negative zero case (Where value == -0.0, and 0.0 == -0.0)
                        f = 0.0;
                    v = f;
                    mAxis.mEntries[i] = (float) v;
                }

            }

            labelCount = n;

        }

        // set decimals
        if (interval < 1) {
            // Decimal places follow the interval size: 0.25 gives ceil(0.60) = 1 decimal, and 0.05
            // gives ceil(1.30) = 2.
            mAxis.mDecimals = (int) Math.ceil(-Math.log10(interval));
        } else {
            mAxis.mDecimals = 0;
        }

        //线条居中
        if (centeringEnabled) {

            if (mAxis.mCenteredEntries.length < labelCount) {
                mAxis.mCenteredEntries = new float[labelCount];
            }

            float offset = (float) interval / 2;

            // 放到标签中间
            if(!mXAxis.isAxisModulusCustom() && mXAxis.hasShowLabels()) {

                // With preset labels the shift is half of the first key rather than half an
                // interval, so a first key of 4 moves every centered entry 2 to the left.
                offset = mAxis.mEntries[0] / 2;
                for (int i = 0; i < labelCount; i++) {
                    mAxis.mCenteredEntries[i] = mAxis.mEntries[i] - offset;
                }

            } else {

                // 线条居中
                for (int i = 0; i < labelCount; i++) {
                    // Otherwise each centered entry sits half an interval to the right; with an
                    // interval of 20, 40 becomes 50.
                    mAxis.mCenteredEntries[i] = mAxis.mEntries[i] + offset;
                }

            }
        }

        // Measures the label size again from the new entries.
        computeSize();

    }

    /**
     * 获取label位置
     */
    private double getLabelPostion(double value) {

        // Maps an X value to a preset-label index by proportion: with X max 240 and 5 labels (last
        // index 4), value 120 gives ceil(4 * 120 / 240) = 2.
        int m = (int) mChart.getData().getXMax();

        // A zero X max would make the proportion divide by zero, so index 0 is returned.
        if (m == 0) return 0;

        int k = (int) mXAxis.getVisibleXRange();

        int s = mXAxis.getShowLabels().size() - 1;

        // 实际 / 总数 * 当前位置
        double x = Math.ceil(s * 1.0 * value / m);

        // When the visible range exceeds the data X max, the index is scaled up by that ratio.
        if (k > m) x = k * x / m;

        return x;

    }

    @Override
    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();
        final boolean centeringEnabled = mXAxis.isCenterAxisLabelsEnabled();

        // X and Y slots are interleaved for pointValuesToPixel; only the X slots are filled and
        // read.
        float[] valPos = new float[mXAxis.mEntryCount * 2];

        for (int i = 0; i < valPos.length; i += 2) {

            if (centeringEnabled) {
                valPos[i] = mXAxis.mCenteredEntries[i / 2];
            } else {
                valPos[i] = mXAxis.mEntries[i / 2];
            }

        }

        mTrans.pointValuesToPixel(valPos);

        for (int i = 0; i < valPos.length; i += 2) {

            float x = valPos[i];
            if (mViewPortHandler.isInBoundsX(x)) {

                IAxisValueFormatter formatter = mXAxis.getValueFormatter();
                // The text is formatted from the raw entry even when it is drawn at the centered
                // position.
                String label = formatter.getFormattedValue(mXAxis.mEntries[i / 2], mXAxis);
                //Fix drawText out of the left margin problem.
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // Half the label width; the label whose value equals the data X max is pulled
                    // left so its right edge meets contentRight, and the one at value 0 is pushed
                    // right so its left edge meets contentLeft.
                    float width = Utils.calcTextWidth(mAxisLabelPaint, label) / 2f;

                    //最右角，超出右边缘
                    if (x + width > mChart.getViewPortHandler().contentRight()
                            && mXAxis.mEntries[(i / 2)] == mChart.getData().getXMax()) {

                        x = mChart.getViewPortHandler().contentRight() - width;

                    }
                    //最左角，超出左边缘
                    else if (x - width < mChart.getViewPortHandler().contentLeft()
                            && mXAxis.mEntries[(i / 2)] == 0) {

                        x = mChart.getViewPortHandler().contentLeft() + width;

                    }

                }

                drawLabel(c, label, x, pos, anchor, labelRotationAngleDegrees);

            }

        }

    }

    @Override
    public void renderGridLines(Canvas c) {

        if (!mXAxis.isDrawGridLinesEnabled() || !mXAxis.isEnabled()) {
            return;
        }

        int clipRestoreCount = c.save();
        // The clip to the grid rectangle is undone by restoreToCount once all lines are drawn.
        c.clipRect(getGridClippingRect());

        // The buffer is reallocated whenever the entry count changes, so it holds exactly two
        // floats per entry.
        if (mRenderGridLinesBuffer.length != mAxis.mEntryCount * 2) {
            mRenderGridLinesBuffer = new float[mXAxis.mEntryCount * 2];
        }
        float[] positions = mRenderGridLinesBuffer;

        for (int i = 0; i < positions.length; i += 2) {
            // Grid lines use the raw entries, never the centered ones, so with centering enabled
            // the labels fall between the lines.
            positions[i] = mXAxis.mEntries[i / 2];
            positions[i + 1] = mXAxis.mEntries[i / 2];
        }
        mTrans.pointValuesToPixel(positions);

        setupGridPaint();

        Path gridLinePath = mRenderGridLinesPath;
        gridLinePath.reset();

        for (int i = 0; i < positions.length; i += 2) {
            drawGridLine(c, positions[i], positions[i + 1], gridLinePath);
        }

        c.restoreToCount(clipRestoreCount);

    }

}
