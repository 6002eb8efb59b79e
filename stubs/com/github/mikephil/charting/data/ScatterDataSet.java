// Stand-in for MPAndroidChart v3's data.ScatterDataSet: scatter shape settings; the stand-in's shapes draw nothing.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class ScatterDataSet extends LineScatterCandleRadarDataSet<Entry> implements IScatterDataSet {
    private static final IShapeRenderer NO_SHAPE = new IShapeRenderer() {
        @Override
        public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler vph, float x, float y, Paint paint) {
        }
    };

    private float mShapeSize = 15f;
    private float mScatterShapeHoleRadius = 0f;
    private int mScatterShapeHoleColor = 0x00112233;
    private ScatterChart.ScatterShape mShape = ScatterChart.ScatterShape.SQUARE;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    @Override
    public DataSet<Entry> copy() {
        // Reuses the same entry objects and copies no style, unlike MPAndroidChart's copy.
        return new ScatterDataSet(new ArrayList<>(mValues), getLabel());
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) { mShape = shape; }
    public void setScatterShapeSize(float size) { mShapeSize = size; }
    public void setScatterShapeHoleRadius(float radius) { mScatterShapeHoleRadius = radius; }
    public void setScatterShapeHoleColor(int color) { mScatterShapeHoleColor = color; }

    @Override
    public IShapeRenderer getShapeRenderer() { return NO_SHAPE; }
}
