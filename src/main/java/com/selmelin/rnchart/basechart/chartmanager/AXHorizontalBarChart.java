/*
 * Builds horizontal bar charts from the shared properties, on top of the common bar/line setup in
 * the parent class. setOther adds two bar-highlight flags. setData turns each AXDataSet into a
 * plain or stacked BarDataSet, styles it, and passes value alignment to the renderer. It then
 * sizes the bars and, for two or more sets, groups them so each x index holds one bar per set.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.Color;

import com.selmelin.rnchart.Convert;
import com.selmelin.rnchart.basechart.AXBarLineBaseChart;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.HorizontalBarChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class AXHorizontalBarChart extends AXBarLineBaseChart<HorizontalBarChart> {
    public AXHorizontalBarChart(Context context) {
        super(context);
    }

    @Override
    protected HorizontalBarChart getChartInitial(Context context) {
        return new HorizontalBarChart(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void setOther() {

        // Parent settings go first; the highlight flags are applied only when a parameter object
        // exists.
        super.setOther();

        AXChartParameter param = properties.parameter;
        if(param == null) return;

        mChart.setHighlightAllBarEnabled(param.isHighlightAllBarEnabled());
        mChart.setHighlightFullBarEnabled(param.isHighlightFullBarEnabled());
    }

    @Override
    protected void setData() {
        super.setData();

        AXData xData = properties.data;
        // Without data sets or x values the rest of this method is skipped.
        if (xData == null || xData.getDataSets() == null || xData.getXVals() == null) return;

        AXChartFont valueFont = xData.getValueFont();
        int dataSetCount = xData.getDataSets().size();
        int defaultValueColor = xData.getValueTextColor();

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i=0; i < dataSetCount; i++) {
            AXDataSet axDataSet = xData.getDataSets().get(i);
            String[] stackLabels = axDataSet.getStackLabels();
            ArrayList<BarEntry> yVals = new ArrayList<>();

            // A non-null stackLabels array switches the set to stacked mode: each entry holds an
            // array of segment values and an array of extra maps, and its position j is used as x.
            if(stackLabels != null) {
                double[][] yValuesStack = axDataSet.getYValsStack();
                HashMap<String,Object>[][] otherValuesStack = axDataSet.getOtherValsStack();
                for (int j = 0; j < yValuesStack.length; j++) {
                    // Rows past the end of the extras array get null, so the extras may be shorter
                    // than the values but must not be null themselves.
                    HashMap<String,Object>[] otherValues = j < otherValuesStack.length?otherValuesStack[j]:null;
                    yVals.add(new BarEntry(j,Convert.double2float(yValuesStack[j]),otherValues ));
                }
            }
            else {
                double[] yValues = axDataSet.getYVals();
                HashMap<String,Object>[] otherValues = axDataSet.getOtherVals();
                for (int j = 0; j < yValues.length; j++) {
                    // The same rule as in the stacked branch: getOtherVals must be an array, and
                    // missing positions get a null map.
                    HashMap<String,Object> otherValueSingle = j < otherValues.length ? otherValues[j] : null;
                    yVals.add(new BarEntry(j,(float)yValues[j],otherValueSingle ));
                }
            }

            // The label starts empty; only non-stacked sets get their real label, and stacked ones
            // get stack labels instead.
            BarDataSet set = new BarDataSet(yVals, "");

            if(stackLabels != null) {
                set.setStackLabels(stackLabels);
                set.setStackColors(axDataSet.getStackValueColors());
                // In both modes a colors array wins over the single color.
                if (axDataSet.getColors()!= null) {
                    set.setColors(axDataSet.getColors());
                }else {
                    set.setColor(axDataSet.getColor());
                }
            }
            else {
                set.setLabel(axDataSet.getLabel());
                if (axDataSet.getColors()!= null) {
                    set.setColors(axDataSet.getColors());
                }else {
                    set.setColor(axDataSet.getColor());
                }
            }
            set.setAxisDependency(axDataSet.getAxisDependency());
            set.setDrawValues(axDataSet.isDrawValuesEnabled());

            // Per-value colors win; otherwise the shared value color is used unless it is
            // COLOR_NONE, which leaves the set's default.
            if (axDataSet.getValueColors()!= null) {
                set.setValueTextColors(axDataSet.getValueColors());
            }
            else if (defaultValueColor!= ColorTemplate.COLOR_NONE) {
                set.setValueTextColor(defaultValueColor);
            }

            if (valueFont != null) {
                set.setValueTextSize(valueFont.getFontSize());
                set.setValueTypeface(valueFont.getTypeface());
            }

            if(axDataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                int color = axDataSet.getHighlightColor();
                // The highlight color is split: Color.rgb keeps only RGB with full alpha, and the
                // original alpha goes to setHighLightAlpha, e.g. 0x80FF0000 gives red with alpha
                // 128.
                set.setHighLightColor(Color.rgb(Color.red(color),Color.green(color),Color.blue(color)));
                set.setHighLightAlpha(Color.alpha(color));
            }
            // The formatter receives both the flat and the stacked raw values of this set.
            ChartYValueFormatter valueFormatter = new ChartYValueFormatter(axDataSet.getValueFormatter(),axDataSet.getYVals(),axDataSet.getYValsStack());
            set.setValueFormatter(valueFormatter);

            dataSets.add(set);
        }
        HorizontalBarChart barChart = mChart;

        // The cast relies on the chart's renderer being a HorizontalBarChartRenderer; both
        // alignments from the data are set on it directly.
        HorizontalBarChartRenderer renderer = (HorizontalBarChartRenderer) barChart.getRenderer();
        renderer.setVerticalValueAlignment(xData.getVerticalValueAlignment());
        renderer.setHorizontalValueAlignment(xData.getHorizontalValueAlignment());

        float barSpace = xData.getBarSpace();
        float barWidth = xData.getBarWidth();
        // Bars are narrowed when the sets together would be wider than one x unit: with width 0.4,
        // three sets and space 0.05, 1.2 > 1, so the width becomes 0.99/3 - 0.05 = 0.28.
        if (barWidth *dataSetCount > 1f) {
            barWidth = 0.99f/dataSetCount -barSpace;
        }

        BarData barData = new BarData(dataSets);
        barData.setBarWidth(barWidth);
        mChart.setData(barData);
        // groupBars needs the data already set, hence it runs after setData. The group space makes
        // bars, spaces and group space add up to 1: with 0.28 and 0.05 over three sets, 0.33 × 3 =
        // 0.99 leaves 0.01. Starting at -0.5, each group then spans one unit centered on its
        // index.
        if(dataSetCount > 1) {
            barChart.groupBars(-0.5f,1f - (barWidth + barSpace) * dataSetCount,barSpace);
        }

    }
}
