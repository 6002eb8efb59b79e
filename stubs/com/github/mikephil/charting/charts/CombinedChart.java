// Stand-in for MPAndroidChart v3 (modified 3.0.x) charts.CombinedChart: line, bar and scatter data in one chart; a
// highlight carries the index of its data in getAllData().
package com.github.mikephil.charting.charts;

import android.content.Context;

import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.ScatterDataProvider;

import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider, ScatterDataProvider {
    private boolean mHighlightFullBarEnabled;
    private boolean mHighlightAllBarEnabled;

    /**
     * No renderer is installed, unlike MPAndroidChart's CombinedChartRenderer, so the data is
     * drawn only after setRenderer.
     */
    public CombinedChart(Context context) {
        super(context);
    }

    /** The nearest entry within each data, tagged with that data's index and its own data set index. */
    @Override
    protected Highlight getHighlightNearX(float x, float y) {
        float[] pts = new float[]{x, y};
        mLeftAxisTransformer.pixelsToValue(pts);
        List<BarLineScatterCandleBubbleData> all = mData.getAllData();
        Highlight best = null;
        float bestDist = Float.MAX_VALUE;
        for (int d = 0; d < all.size(); d++) {
            for (int i = 0; i < all.get(d).getDataSetCount(); i++) {
                com.github.mikephil.charting.interfaces.datasets.IDataSet<?> set = all.get(d).getDataSetByIndex(i);
                com.github.mikephil.charting.data.Entry e = set.getEntryForXValue(pts[0], Float.NaN);
                if (!set.isHighlightEnabled() || e == null || Math.abs(e.getX() - pts[0]) >= bestDist) continue;
                bestDist = Math.abs(e.getX() - pts[0]);
                best = new Highlight(e.getX(), e.getY(), x, y, i, set.getAxisDependency());
                best.setDataIndex(d);
            }
        }
        return best;
    }

    public CombinedData getCombinedData() { return mData; }

    @Override
    public ScatterData getScatterData() { return mData == null ? null : mData.getScatterData(); }

    /**
     * The flag is only stored; in MPAndroidChart it makes a tap on a stacked bar highlight the
     * whole bar rather than one stack entry.
     */
    public void setHighlightFullBarEnabled(boolean enabled) { mHighlightFullBarEnabled = enabled; }
    public void setHighlightAllBarEnabled(boolean enabled) { mHighlightAllBarEnabled = enabled; }
}
