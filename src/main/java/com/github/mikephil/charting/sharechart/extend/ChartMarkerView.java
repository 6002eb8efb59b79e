/*
 * Builds and draws the tip shown at a chart's highlighted value. prepare must run first: it fills
 * showData from the chart's data for the highlight, and calLabelSize then measures the rows and
 * sizes the background bitmap. draw afterwards paints the background and the rows at a given
 * position. The setters only change flags, colours and paint settings that prepare, calLabelSize
 * and draw read, so changes take effect on the next prepare. The background shape, its content
 * rectangle, padding and arrow come from the MarkerViewBitmap chosen by type.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.sharechart.drawable.ArrowShadowBitmap;
import com.github.mikephil.charting.sharechart.drawable.MarkerViewBitmap;
import com.github.mikephil.charting.sharechart.drawable.RectBitmap;
import com.github.mikephil.charting.sharechart.market.MarkerValueFormat;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The tip a chart draws at its highlighted value: an optional x-axis label row, then one row per
 * data set (all sets at that x, or only the highlighted one) with the set label and the value, on a
 * "balloon" (arrow) or "rectangle" background. 1122867 (0x00112233) as a colour means "not given".
 */
public class ChartMarkerView {
    /**
     * Every colour field starts at this sentinel, and a colour equal to it is treated as not set,
     * so this exact ARGB value cannot serve as a real colour.
     */
    private static final int COLOR_NONE = 1122867;

    /**
     * Rows for the current highlight. When the x label is enabled, index 0 is the x label row and
     * the data rows follow it.
     */
    protected final List<MarkerViewData> showData = new ArrayList<>();
    protected Chart mChart;
    protected final MarkerViewBitmap bitmap;
    protected boolean xAxisLabelEnabled = true;
    protected boolean percentEnabled;
    protected boolean mValueEnabled = true;
    protected boolean mShowSeparationLine = true;
    protected boolean mLabelEnabled = true;
    protected boolean mDrawAllTips = true;
    /**
     * Vertical gap between rows in pixels, also used above the separation line; the stroke below
     * is that line's width.
     */
    protected float mSpace = Utils.convertDpToPixel(4f);
    protected float mLineStroke = Utils.convertDpToPixel(0.5f);
    protected final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mLinePaint = new Paint();
    protected int mXAxisLabelColor = COLOR_NONE;
    protected int mLabelColor = COLOR_NONE;
    /**
     * Sign colours used by addDataModel. Any one left at the sentinel falls back to the data set's
     * colour.
     */
    protected int mPositiveColor = COLOR_NONE, mNegativeColor = COLOR_NONE, mZeroColor = COLOR_NONE;
    private final String type;
    private boolean enabled = true;
    private MarkerValueFormat markerValueFormat;

    public ChartMarkerView(Context context, String type) {
        this.type = type;
        // Any type other than "balloon" gets the rectangular background; the type string is kept
        // for getType.
        bitmap = "balloon".equals(type) ? new ArrowShadowBitmap() : new RectBitmap();
        mLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(mLineStroke);
    }

    public void setChart(Chart chart) { mChart = chart; }
    public String getType() { return type; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setBorderColor(int color) { bitmap.setBorderColor(color); }
    public void setColor(int color) { bitmap.setBackgroundColor(color); }
    public void setBorderRadius(float radius) { bitmap.setRadius(radius); }
    public void setDrawAllTipsEnabled(boolean enabled) { mDrawAllTips = enabled; }
    public void setXAxisLabelEnabled(boolean enabled) { xAxisLabelEnabled = enabled; }
    public void setLabelEnabled(boolean enabled) { mLabelEnabled = enabled; }
    public void setPercentEnabled(boolean enabled) { percentEnabled = enabled; }
    public void setShowSeparationLine(boolean show) { mShowSeparationLine = show; }
    public void setValueEnabled(boolean enabled) { mValueEnabled = enabled; }
    public void setNegativeColor(int color) { mNegativeColor = color; }
    public void setPositiveColor(int color) { mPositiveColor = color; }
    public void setZeroColor(int color) { mZeroColor = color; }
    public void setLabelColor(int color) { mLabelColor = color; }
    public void setXAxisLabelColor(int color) { mXAxisLabelColor = color; }
    public void setMarkerValueFormat(MarkerValueFormat format) { markerValueFormat = format; }
    /** Size in dp. */
    public void setTextSize(float size) { mLabelPaint.setTextSize(Utils.convertDpToPixel(size)); }
    public void setTypeFace(Typeface typeface) { mLabelPaint.setTypeface(typeface); }
    /**
     * Width and height are those of the background bitmap, so they only mean something after
     * prepare has sized it.
     */
    public int getWidth() { return (int) bitmap.getBitmapWidth(); }
    public int getHeight() { return (int) bitmap.getBitmapHeight(); }
    public RectF getContectRect() { return bitmap.getContentRect(); }
    public float getTriangleSize() { return bitmap.getTriangleSize(); }
    public void setViewOffset(float offset) { bitmap.setViewOffset(offset); }
    /** 1 = arrow at the top, 2 = at the bottom. */
    public void setArrowPostion(int position) { bitmap.setArrowPosition(position); }
    public void setBitmapSize(int width, int height) { bitmap.initBitmapSize(width, height); }

    /** The value text through the marker's template, if one is set. */
    public String doValueTextFormat(String value, Entry entry, int dataSetIndex) {
        return markerValueFormat == null ? value : markerValueFormat.format(value, entry);
    }

    /** Adds a row; its colour is the positive, negative or zero colour by the raw value's sign when given, else color. */
    public void addDataModel(String xLabel, String value, int color, float raw, String percent) {
        // Example: with raw -3.2 and a negative colour set, the row uses that colour. With raw 0
        // and no zero colour, signColor is the sentinel, so the colour passed in is used.
        int signColor = raw > 0 ? mPositiveColor : raw < 0 ? mNegativeColor : mZeroColor;
        MarkerViewData row = new MarkerViewData(xLabel, signColor != COLOR_NONE ? signColor : color);
        row.data = value;
        row.percent = percent;
        showData.add(row);
    }

    /** Collects the rows for the highlighted x; false when there is nothing to show. */
    public boolean prepare(Highlight h) {
        // Rows from the previous highlight are dropped first, so showData only ever describes the
        // latest call.
        showData.clear();
        ChartData data = mChart.getData();
        // With no chart data, showData stays empty and draw then paints nothing.
        if (data == null) return false;
        if (xAxisLabelEnabled) {
            XAxis xAxis = mChart.getXAxis();
            // A grouped bar sits off its x; its label is that of the x it was made at.
            Entry he = data.getEntryForHighlight(h);
            float x = he instanceof BarEntry ? ((BarEntry) he).getBarXindex() : h.getX();
            showData.add(new MarkerViewData(xAxis.getValueFormatter().getFormattedValue(x, xAxis), mXAxisLabelColor));
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            // With mDrawAllTips off, only the highlighted data set contributes a row.
            if (!mDrawAllTips && i != h.getDataSetIndex()) continue;
            IDataSet set = data.getDataSetByIndex(i);
            // Float.NaN as the y hint lets the set pick its entry by x alone. The entry found may
            // lie at a neighbouring x, hence the exact check below.
            Entry e = set.getEntryForXValue(h.getX(), Float.NaN);
            // Sets without an entry at exactly this x are left out of the tip rather than showing
            // a neighbour's value.
            if (e == null || e.getX() != h.getX()) continue;
            String value = set.getValueFormatter().getFormattedValue(e.getY(), e, i, mChart.getViewPortHandler());
            // The row colour is the colour at the entry's own index in the set, unless a sign
            // colour applies; percent is always null here.
            addDataModel(set.getLabel(), doValueTextFormat(value, e, i), set.getColor(set.getEntryIndex(e)), e.getY(), null);
        }
        calLabelSize();
        // The x label row alone does not count, so the tip shows only when at least one data row
        // was added. Example: with the x label enabled and two matching sets there are 3 rows, and
        // 3 > 1 gives true.
        return showData.size() > (xAxisLabelEnabled ? 1 : 0);
    }

    private String rowText(MarkerViewData row) {
        // Label and value are joined by a space. With labels off or the label null, only the value
        // shows; with values off, only the label and its trailing space show.
        String label = mLabelEnabled && row.getXAxis() != null ? row.getXAxis() + " " : "";
        return label + (mValueEnabled && row.getData() != null ? row.getData() : "");
    }

    protected void calLabelSize() {
        if (showData.isEmpty()) return;
        // Row pitch is the text height measured on "Q" plus the gap.
        float lineHeight = Utils.calcTextHeight(mLabelPaint, "Q") + mSpace;
        float width = 0, height = 0;
        for (int i = 0; i < showData.size(); i++) {
            // The x label row is measured on its label alone, just as draw paints it, while data
            // rows are measured with rowText.
            boolean xRow = i == 0 && xAxisLabelEnabled;
            width = Math.max(width, Utils.calcTextWidth(mLabelPaint, xRow ? showData.get(0).getXAxis() : rowText(showData.get(i))));
            // Worked height: text height 30, gap 8 and stroke 1, with an x row plus its line and
            // two data rows, give 3 × 38 + 9 = 123.
            height += lineHeight + (xRow && mShowSeparationLine ? mSpace + mLineStroke : 0);
        }
        // The trailing gap after the last row is removed, so the example yields 115, and the float
        // sizes are truncated to whole pixels.
        setBitmapSize((int) width, (int) (height - mSpace));
    }

    /** Draws the background at (posX, posY) and the rows inside its content rectangle. */
    public void draw(Canvas canvas, float posX, float posY) {
        if (showData.isEmpty()) return;
        bitmap.draw(canvas, posX, posY);
        // This uses the same "Q" height as calLabelSize, so rows land where their size was
        // computed.
        float textHeight = Utils.calcTextHeight(mLabelPaint, "Q");
        RectF rect = bitmap.getContentRect();
        float left = posX + rect.left + bitmap.getPaddingHorizontal();
        float right = posX + rect.right - bitmap.getPaddingHorizontal();
        // top is a text baseline, so the first row sits one text height below the bitmap's top
        // space.
        float top = posY + bitmap.getTopSpace() + textHeight;
        mLabelPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < showData.size(); i++) {
            MarkerViewData row = showData.get(i);
            if (i == 0 && xAxisLabelEnabled) {
                // The x label falls back to dark grey when no colour was set.
                mLabelPaint.setColor(mXAxisLabelColor == COLOR_NONE ? Color.DKGRAY : mXAxisLabelColor);
                canvas.drawText(row.getXAxis(), left, top, mLabelPaint);
                // The line sits one gap plus one stroke below the x label's baseline, and the step
                // at the end of the loop moves on from the line. In the worked example the
                // baselines fall at 30, 77 and 115.
                if (mShowSeparationLine) {
                    top += mSpace + mLineStroke;
                    canvas.drawLine(left, top, right, top, mLinePaint);
                }
            } else {
                // A set label colour overrides every data row's own colour.
                mLabelPaint.setColor(mLabelColor == COLOR_NONE ? row.getColor() : mLabelColor);
                canvas.drawText(rowText(row), left, top, mLabelPaint);
            }
            // Each row advances the baseline by one gap plus one text height, matching the pitch
            // calLabelSize used.
            top += mSpace + textHeight;
        }
    }
}
