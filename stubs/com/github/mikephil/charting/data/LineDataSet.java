// Stand-in for MPAndroidChart v3 (modified 3.0.x) data.LineDataSet: line mode, circles and fill formatter, with the fork's
// highlight circle, dashed line, null-data drawing and selected-x settings.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.DefaultFillFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.sharechart.extend.LineDataSelectStyle;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet extends LineRadarDataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private Mode mMode = Mode.LINEAR;
    private List<Integer> mCircleColors = new ArrayList<>();
    private int mCircleColorHole = Color.WHITE;
    private float mCircleRadius = 8f;
    private float mCircleHoleRadius = 4f;
    private float mCubicIntensity = 0.2f;
    private DashPathEffect mDashPathEffect = null;
    private IFillFormatter mFillFormatter = new DefaultFillFormatter();
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    // fork
    private int mHighlightCircleColor, mHighlightTransparentCircleColor;
    private float mHighlightCircleRadius, mHighlightTransparentCircleRadius;
    private boolean mDrawFilledWithNullData, mDrawWithNullData;
    private int[] mSelectXIndexes;
    private LineDataSelectStyle mSelectStyle;
    private ArrayList<LineDataSelectStyle> mSelectStyleList;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public DataSet<Entry> copy() {
        List<Entry> entries = new ArrayList<>();
        for (Entry e : mValues) entries.add(e.copy());
        // Only the entries and label are copied; the library's copy also carries over the mode,
        // colors, and circle and fill settings.
        return new LineDataSet(entries, getLabel());
    }

    public void setMode(Mode mode) { mMode = mode; }
    /** Kept between 0.05 and 1. */
    public void setCubicIntensity(float intensity) { mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity)); }
    /**
     * Any radius is accepted here, whereas the library logs and keeps the old value for radii
     * under 1 dp.
     */
    public void setCircleRadius(float radius) { mCircleRadius = Utils.convertDpToPixel(radius); }
    /**
     * Hole radii under 0.5 dp are also accepted here, where the library logs and ignores them.
     */
    public void setCircleHoleRadius(float radius) { mCircleHoleRadius = Utils.convertDpToPixel(radius); }
    public void setCircleColor(int color) {
        mCircleColors.clear();
        mCircleColors.add(color);
    }
    public void setCircleColorHole(int color) { mCircleColorHole = color; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void setFillFormatter(IFillFormatter formatter) { mFillFormatter = formatter == null ? new DefaultFillFormatter() : formatter; }

    public void enableDashedLine(float[] intervals, float phase) { mDashPathEffect = new DashPathEffect(intervals, phase); }
    public void setHighlightCircleColor(int color) { mHighlightCircleColor = color; }
    public void setHighlightCircleRadius(float radius) { mHighlightCircleRadius = radius; }
    public void setHighlightTransparentCircleColor(int color) { mHighlightTransparentCircleColor = color; }
    public void setHighlightTransparentCircleRadius(float radius) { mHighlightTransparentCircleRadius = radius; }
    public void setDrawFilledEnabledWithNullData(boolean enabled) { mDrawFilledWithNullData = enabled; }
    public void setDrawEnabledWithNullData(boolean enabled) { mDrawWithNullData = enabled; }
    public void setSelectXIndexes(int[] indexes) { mSelectXIndexes = indexes; }
    public void setSelectStyle(LineDataSelectStyle style) { mSelectStyle = style; }
    public void setSelectStyleList(ArrayList<LineDataSelectStyle> styles) { mSelectStyleList = styles; }
}
