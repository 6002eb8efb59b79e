/*
 * Builds a pie chart view on the library's PieChart, installs a custom renderer, and turns the
 * parameter and data properties held by the base class into chart settings and a single
 * PieDataSet. setOther copies display options from the parameter object and stores the edge insets
 * in mEdge. setData then makes one slice per y value, labelled by the matching x value, and colors
 * the slices. It also applies label-line options and extra offsets, which read the mEdge value
 * that setOther stored, so insets take effect only when setOther has run before setData.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.RectF;

import com.selmelin.rnchart.R;
import com.selmelin.rnchart.basechart.AXBaseChart;
import com.selmelin.rnchart.basechart.AXPieChartRenderer;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.PieDataFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

@Deprecated
public
class AXPieChart extends AXBaseChart<PieChart> {

    /**
     * Default slice palette loaded from resources in init; it is used whenever the data set brings
     * no colors of its own.
     */
    private        int      []mColors;
    /**
     * Edge insets copied from the parameter in setOther; when non-null, setPieline uses them as
     * the chart's extra offsets in place of the fixed margin for outside labels.
     */
    private        RectF       mEdge;
    /**
     * Custom renderer built from this chart's own animator and viewport handler, so it shares the
     * chart's animation progress and layout.
     */
    private AXPieChartRenderer mChartRenderer;

    public AXPieChart(Context context) {
        super(context);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        mChartRenderer = new AXPieChartRenderer(
                mChart,mChart.getAnimator(),mChart.getViewPortHandler());
        mChart.setRenderer(mChartRenderer);
        // Loaded after the renderer is set; setPieColors falls back to this palette when the data
        // set's colors are null or empty.
        mColors = getResources().getIntArray(R.array.pieColors);
    }

    @Override
    protected PieChart getChartInitial(Context context) {
        return new PieChart(context);
    }

    @Override
    public void setOther() {
        AXChartParameter parameter = this.properties.parameter;


        // Without a parameter object nothing is changed here, and mEdge keeps whatever an earlier
        // call stored.
        if(parameter == null){
            return;
        }
         //setUsePercentValues(boolean enabled) 设置pieChart 是否只显示百分数， 默认是false
        mChart.setUsePercentValues(parameter.isUsePercentValuesEnabled());
        mChart.setTransparentCircleRadius(parameter.getTransparentCircleRadiusPercent());
        // A negative value (-100, from the unset -1) means not configured; the chart's own hole
        // radius is then kept.
        if(parameter.getHoleRadiusPercent() >= 0) {
            //这一段 如果没有配置，会挡住 chart 中间centerText的显示 所以特别注意centerText 和 holeRadius 的配置。
            mChart.setHoleRadius(parameter.getHoleRadiusPercent());
        }
        mChart.setDrawCenterText(parameter.isDrawCenterTextEnabled());
        mChart.setCenterText(parameter.getCenterText());
        mChart.setDrawHoleEnabled(parameter.isDrawHoleEnabled());
        // -1 marks an unset angle, so the chart keeps its own rotation; any other value, 0
        // included, is applied.
        if(parameter.getRotationAngle() != -1) {
            mChart.setRotationAngle(parameter.getRotationAngle());
        }
        mChart.setRotationEnabled(parameter.isRotationEnabled());
        mChart.setDrawSlicesUnderHole(parameter.isDrawSlicesUnderHoleEnabled());
        mChart.setDrawSliceText(parameter.isDrawSliceTextEnabled());
        // Only stored here; setPieline applies it while building data, and a null value leaves the
        // offsets to the outside-label rule.
        mEdge = parameter.getEdgeInsets();

        // Typeface and size are applied together, and only when a center font is given.
        if(parameter.getCenterTextFont() != null){
            mChart.setCenterTextTypeface(parameter.getCenterTextFont().getTypeface());
            mChart.setCenterTextSize(parameter.getCenterTextFont().getFontSize());
        }
    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = this.properties.data;
        // With no data or data set the method stops after the base step and the chart keeps its
        // previous pie data.
        if (data == null || data.getDataSet() == null) {
            return;
        }

        AXChartFont valueFont = data.getValueFont();

        AXDataSet dataSet = data.getDataSet();
        String [] xVals = dataSet.getXVals();
        // x labels may be absent or fewer than the y values; missing ones become an empty string.
        int xValslength = xVals == null ? 0 : xVals.length;

        ArrayList<PieEntry> values = new ArrayList<>();

        double []yVals = dataSet.getYVals();
        // One slice per y value: with yVals {3, 5, 2} and xVals {"A", "B"}, the slices are
        // labelled A, B and an empty string. Each entry carries the data set's minimum percent
        // value as its attached data object.
        for (int i = 0; i < yVals.length; i++) {

            values.add(new PieEntry((float) yVals[i],
                    (i >= xValslength ? "":xVals[i]),
                    dataSet.getMinmumPercentValue()));
        }


        PieDataSet pieDataSet = new PieDataSet(values,dataSet.getLabel());
        // Reads the flag that setOther copied from the parameter, so it reflects the parameter
        // only after setOther has run.
        if(mChart.isUsePercentValuesEnabled()) {
            pieDataSet.setValueFormatter(new PieDataFormatter());
        }


        // Data set colors are used when there is at least one; a null or empty array falls back to
        // the resource palette, so setPieColors never gets an empty array.
        setPieColors(pieDataSet,dataSet.getColors()==null || dataSet.getColors().length == 0?mColors:dataSet.getColors());

        // Drawing of values follows the chart parameter here, while the offset check in setPieline
        // reads the data set's own flag.
        pieDataSet.setDrawValues(isDrawValuesEnabled());

        setPieline(dataSet, pieDataSet);

        // COLOR_NONE means no text color was given, so the library default stays.
        if (data.getValueTextColor() != ColorTemplate.COLOR_NONE) {
            pieDataSet.setValueTextColor(data.getValueTextColor());
        }


        if(valueFont != null){
            pieDataSet.setValueTextSize(valueFont.getFontSize());
            pieDataSet.setValueTypeface(valueFont.getTypeface());
        }
        pieDataSet.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals()));

        PieData pieData = new PieData(pieDataSet);
        mChart.setData(pieData);
    }

    /**
     * Sizes the color array from the entries already in pieDataSet, so it must run after the
     * entries are added.
     */
    private void setPieColors(PieDataSet pieDataSet,int []colors) {
        // one color per slice, cycling through the given colors
        int[] pieColors = new int[pieDataSet.getValues().size()];
        for (int i = 0; i < pieColors.length; i++) {
            // Colors repeat when there are more slices than colors: with 3 colors and 5 slices the
            // indexes are 0,1,2,0,1. An empty colors array is replaced by the palette before this.
            pieColors[i] = colors[i % colors.length];
        }
        pieDataSet.setColors(pieColors);
    }

    private void setPieline(AXDataSet dataSet, PieDataSet pieDataSet) {

        pieDataSet.setSliceSpace(dataSet.getSliceSpace());
        pieDataSet.setYValuePosition(dataSet.getYValuePosition());
        pieDataSet.setXValuePosition(dataSet.getXValuePosition());
        pieDataSet.setValueLinePart1Length(dataSet.getValueLinePart1Length());
        pieDataSet.setValueLinePart2Length(dataSet.getValueLinePart2Length());
        pieDataSet.setValueLinePart1OffsetPercentage(dataSet.getValueLinePart1OffsetPercentage());
        if (dataSet.getValueLineColor() != ColorTemplate.COLOR_NONE) {
            // we have default color value
            pieDataSet.setValueLineColor(dataSet.getValueLineColor());
        }
        pieDataSet.setValueLineVariableLength(dataSet.isValueLineVariableLength());

        // Outside labels need room around the pie: when values are drawn and either label sits
        // outside its slice, a margin of 20 left and right and 5 top and bottom is used, unless
        // insets were given.
        if (dataSet.isDrawValuesEnabled() &&
                (dataSet.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ||
                        dataSet.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE)) {
            if (mEdge == null) {
                mChart.setExtraOffsets(20, 5, 20, 5);
            }
        }
        // Given insets are applied whether or not labels sit outside; when neither case holds, the
        // offsets are left untouched.
        if (mEdge != null) {
            mChart.setExtraOffsets(
                    mEdge.left, mEdge.top, mEdge.right, mEdge.bottom);
        }
    }

    /**
     * Returns false when there is no parameter object, so the slice values are then hidden.
     */
    private boolean isDrawValuesEnabled() {
        AXChartParameter parameter = this.properties.parameter;


        if(parameter == null){
            return false;
        }
        return parameter.isDrawValuesEnabled();
    }
}
