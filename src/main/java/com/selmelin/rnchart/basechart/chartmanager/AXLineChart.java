/*
 * Builds line charts from the shared properties, on top of the common bar/line setup in the parent
 * class. setData turns every AXDataSet into a MarketLineDataSet whose entries use their position
 * as x. It copies line, circle, highlight, fill, dash and selection styles onto each set, then
 * wraps all sets in one MarketLineData that replaces the chart's data. Many style values use a
 * marker (-1, 0f or COLOR_NONE) to mean unset, which keeps the new set's default.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.selmelin.rnchart.basechart.AXBarLineBaseChart;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.LineFillFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.sharechart.extend.MarketLineData;
import com.github.mikephil.charting.sharechart.extend.MarketLineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class AXLineChart extends AXBarLineBaseChart<LineChart> {
    public AXLineChart(Context context) {
        super(context);
    }

    @Override
    protected LineChart getChartInitial(Context context) {
        return new LineChart(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = properties.data;
        // Missing data sets or x values skip the rebuild; the x values are only checked, since
        // each entry's x is its index.
        if (data == null || data.getDataSets() == null || data.getXVals() == null) return;

        AXChartFont valueFont = data.getValueFont();
        int dataSetCount = data.getDataSets().size();
        int defaultValueColor = data.getValueTextColor();

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        for (int i=0; i < dataSetCount; i++) {
            AXDataSet axDataSet = data.getDataSets().get(i);
            ArrayList<Entry> yVals = new ArrayList<>();
            // getOtherVals must be an array; entries past its end get null extras, so it may be
            // shorter than the y values.
            HashMap<String,Object>[] otherValues = axDataSet.getOtherVals();
            double[] yValues = axDataSet.getYVals();
            for (int j=0;j<yValues.length;j++) {
                HashMap<String,Object> otherValue = j < otherValues.length?otherValues[j]:null;
                // x is the index j, so y values [5, 7] become points (0, 5) and (1, 7).
                yVals.add(new Entry(j,(float)yValues[j],otherValue ));
            }
            MarketLineDataSet set = new MarketLineDataSet(yVals, axDataSet.getLabel());
            // Per-value colors win over the shared value color; a shared color of COLOR_NONE keeps
            // the set's default.
            if (axDataSet.getValueColors() != null){
                set.setValueTextColors(axDataSet.getValueColors());
            }
            else if (defaultValueColor != ColorTemplate.COLOR_NONE) {
                set.setValueTextColor(defaultValueColor);}
            // Only the enabled case sets a mode; otherwise the set keeps its default mode.
            if (axDataSet.isDrawCubicEnabled()) {
                set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            }
            set.setDrawCircleHole(axDataSet.isDrawCircleHoleEnabled());
            // -1 means unset for the hole radius and COLOR_NONE for the hole color; either keeps
            // the set's default.
            if (axDataSet.getCircleHoleRadius() != -1) {
                set.setCircleHoleRadius(axDataSet.getCircleHoleRadius());
            }
            if (axDataSet.getCircleHoleColor()!= ColorTemplate.COLOR_NONE) {
                set.setCircleColorHole(axDataSet.getCircleHoleColor());
            }
            set.setHighlightEnabled(axDataSet.isHighlightEnabled());

            set.setAxisDependency(axDataSet.getAxisDependency());
            // Line width, line color and circle color are copied with no unset check.
            set.setLineWidth(axDataSet.getLineWidth());
            set.setColor(axDataSet.getColor());
            set.setCircleColor(axDataSet.getCircleColor());

            // A circle radius of zero, and below a highlight line width of zero, count as unset.
            if (axDataSet.getCircleRadius() != 0f) {
                set.setCircleRadius(axDataSet.getCircleRadius());
            }
            set.setDrawValues(axDataSet.isDrawValuesEnabled());
            set.setDrawHorizontalHighlightIndicator(axDataSet.isDrawHorizontalHighlightIndicatorEnabled());
            set.setDrawVerticalHighlightIndicator(axDataSet.isDrawVerticalHighlightIndicatorEnabled());
            set.setDrawCircles(axDataSet.isDrawCirclesEnabled());
            set.setCubicIntensity(axDataSet.getCubicIntensity());
            set.setHighlightCircleColor(axDataSet.getHighlightCircleColor());
            set.setHighlightCircleRadius(axDataSet.getHighlightCircleRadius());
            set.setHighlightTransparentCircleColor(axDataSet.getHighlightTransparentCircleColor());
            set.setHighlightTransparentCircleRadius(axDataSet.getHighlightTransparentCircleRadius());
            if (axDataSet.getHighlightLineWidth()!= 0f) {
                set.setHighlightLineWidth(axDataSet.getHighlightLineWidth());
            }
            if (axDataSet .getHighlightColor()!= ColorTemplate.COLOR_NONE) {
                set.setHighLightColor(axDataSet.getHighlightColor());
            }
            // Dashes start at phase 0; a null array leaves the highlight line at the set's
            // default.
            float[] highlightLineDashLengths = axDataSet.getHighlightLineDashLengths();
            if(highlightLineDashLengths != null)
                set.enableDashedHighlightLine(highlightLineDashLengths, 0);

            if(valueFont != null) {
                set.setValueTextSize(valueFont.getFontSize());
                set.setValueTypeface(valueFont.getTypeface());
            }
            // Fill color and gradient are read only when filling is on, though the enabled flag
            // itself is always written.
            set.setDrawFilled(axDataSet.isDrawFilledEnabled());
            if (axDataSet.isDrawFilledEnabled())
            {
                if(axDataSet.getFillColor()!= ColorTemplate.COLOR_NONE) {
                    int color= axDataSet.getFillColor();
                    // As with bar highlights, the fill color is split so its alpha is set on its
                    // own, e.g. 0x4000FF00 gives green with alpha 64.
                    set.setFillColor(Color.rgb(Color.red(color),Color.green(color),Color.blue(color)));
                    set.setFillAlpha(Color.alpha(color));
                }
                if(axDataSet.getFillGradientColors() != null){
                    // A gradient array becomes a top-to-bottom GradientDrawable set as the fill
                    // drawable; it is applied after the fill color, so both can be set at once.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColors(axDataSet.getFillGradientColors());
                    gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                    set.setFillDrawable(gradientDrawable);
                }
            }

            // Unlike the bar chart, the formatter here gets only the flat y values.
            ChartYValueFormatter valueFormatter = new ChartYValueFormatter(axDataSet.getValueFormatter(),axDataSet.getYVals());
            set.setValueFormatter(valueFormatter);
            // Selected x indexes are always passed; the single style and the style list are each
            // applied only when given.
            set.setSelectXIndexes(axDataSet.getSelectXIndexes());
            if (axDataSet.getSelectXStyle() != null){
                set.setSelectStyle(axDataSet.getSelectXStyle());
            }
            if(axDataSet.getSelectXStyles() != null) {
                set.setSelectStyleList(axDataSet.getSelectXStyles());
            }
            // Dash lengths are read only when dashing is enabled, and the dashes start at phase 0.
            if (axDataSet.isDashLineEnabled()) {
                set.enableDashedLine(axDataSet.getLineDashLengths(),0);
            }
            set.setFillFormatter(new LineFillFormatter(axDataSet.getFillValue()));
            set.setDrawFilledEnabledWithNullData(axDataSet.isDrawFilledEnabledWithNullData());
            set.setDrawEnabledWithNullData(axDataSet.isDrawEnabledWithNullData());
            lineDataSets.add(set);
        }
        // All sets go into one MarketLineData, which replaces the chart's data even when the list
        // is empty.
        MarketLineData lineData = new MarketLineData(lineDataSets);
        mChart.setData(lineData);
    }
}
