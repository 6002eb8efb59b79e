/*
 * Wraps a GaugeChart as a chart view and copies the parsed properties onto it. setOther applies
 * angles, description, hole radius and center text; setXAxis configures the gauge axis; setData
 * builds colored ranges on that axis and a one-value data set. Each of the three reads the shared
 * properties object and returns early when its section is null, leaving the chart as it was.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.text.TextUtils;

import com.selmelin.rnchart.basechart.AXBaseChart;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.selmelin.rnchart.basechart.properties.AXXAxisPropTypes;
import com.github.mikephil.charting.sharechart.gauge.GaugeAxis;
import com.github.mikephil.charting.sharechart.gauge.GaugeChart;
import com.github.mikephil.charting.sharechart.gauge.data.GaugeData;
import com.github.mikephil.charting.sharechart.gauge.data.GaugeDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

public class AXGaugeChart extends AXBaseChart<GaugeChart> {

    public AXGaugeChart(Context themedContext) {
        super(themedContext);
    }

    @Override
    protected GaugeChart getChartInitial(Context context) {
        return new GaugeChart(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void setOther() {

        AXChartParameter parameter = properties.parameter;
        if (parameter == null) return;

        // -1 is the unset marker for rotation; any other value, including 0, replaces the chart's
        // current rotation.
        if (parameter.getRotationAngle() != -1) mChart.setRotationAngle(parameter.getRotationAngle());

        // Unlike rotation, the maximum angle has no unset marker and is written on every call.
        mChart.setMaxAngle(parameter.getMaxAngle());

        // Null or empty text keeps whatever description the chart already has.
        if (!TextUtils.isEmpty(parameter.getDescriptionText())) {
            mChart.getDescription().setText(parameter.getDescriptionText());
        }

        // A negative value (-100, from the unset -1) leaves the chart's default hole radius in place.
        if (parameter.getHoleRadiusPercent() >= 0) mChart.setHoleRadius(parameter.getHoleRadiusPercent());
        // The offset is optional; when present, its x and y are passed together in one call.
        if (parameter.getCenterTextOffset() != null) mChart.setCenterTextOffset(parameter.getCenterTextOffset().getX(),parameter.getCenterTextOffset().getY());
        // Center text and its color are written on every call, with no unset check.
        mChart.setCenterText(parameter.getCenterText());
        mChart.setCenterTextColor(parameter.getCenterTextColor());
        AXChartFont axCenterTextFont = parameter.getCenterTextFont();
        // Typeface and size change only when a font is given; otherwise the chart's current
        // center-text font stays.
        if (axCenterTextFont != null) {
            mChart.setCenterTextTypeface(axCenterTextFont.getTypeface());
            mChart.setCenterTextSize(axCenterTextFont.getFontSize());
        }
        mChart.setDrawCenterText(parameter.isDrawCenterTextEnabled());
    }

    /**
     * setData in this class reads the minimum and maximum written here to turn a percent into a
     * value, so these bounds must already be on the axis when setData runs.
     */
    protected void setXAxis() {

        AXXAxisPropTypes axXAxis = properties.xAxis;
        if (axXAxis == null) return;

        GaugeAxis xAxis = mChart.getGaugeAxis();

        xAxis.setEnabled(axXAxis.isEnabled());
        // Custom min and max are applied without a sentinel check, and they define the range the
        // percent value maps onto.
        xAxis.setAxisMinimum(axXAxis.getCustomAxisMin());
        xAxis.setAxisMaximum(axXAxis.getCustomAxisMax());
        xAxis.setDrawLabels(axXAxis.isDrawLabelsEnabled());
        xAxis.setDrawAxisLine(axXAxis.isDrawAxisLineEnabled());
        xAxis.setLabelCount(axXAxis.getLabelCount(), true);

        if (axXAxis.getAxisLineColor()!= ColorTemplate.COLOR_NONE) {
            xAxis.setAxisLineColor(axXAxis.getAxisLineColor());
        }else {
            xAxis.setAxisLineColor(ColorTemplate.COLOR_NONE);
        }

        // -1 marks an unset length, leaving the axis value as is; the same rule holds for the line
        // width below.
        if (axXAxis.getAxisLineLength() != -1) {
            xAxis.setAxisLineLength(axXAxis.getAxisLineLength());
        }

        if (axXAxis.getLabelTextColor()!= ColorTemplate.COLOR_NONE) {
            xAxis.setTextColor(axXAxis.getLabelTextColor());
        }else {
            xAxis.setTextColor(ColorTemplate.COLOR_NONE);
        }

        if (axXAxis.getAxisLineWidth() != -1) {
            xAxis.setAxisLineWidth(axXAxis.getAxisLineWidth());
        }

        // Label size and typeface change only when a label font is given.
        AXChartFont axLabelFont = axXAxis.getLabelFont();
        if (axLabelFont != null) {
            xAxis.setTextSize(axLabelFont.getFontSize());
            xAxis.setTypeface(axLabelFont.getTypeface());
        }
    }

    @Override
    protected void setData() {
        super.setData();

        AXData axData = properties.data;
        // Returns before touching the axis when there is no data set, so the axis ranges are not
        // cleared.
        if (axData == null || axData.getDataSet() == null) return;

        AXDataSet axDataSet = axData.getDataSet();

        GaugeAxis axis = mChart.getGaugeAxis();
        // A non-NaN percent is scaled by the axis span and offset by the minimum. Example:
        // with a 0..200 axis and percent 0.5, value is 100; with a 50..250 axis it is 150.
        // NaN falls back to the raw y value.
        float value = !Float.isNaN(axDataSet.getCurrentPercentValue())
                ? axis.getAxisMinimum()+(axis.getAxisMaximum()-axis.getAxisMinimum())*axDataSet.getCurrentPercentValue()
                :axDataSet.getYVal();
        // 获取分段数据
        double[] yVals = axDataSet.getYVals();
        // 获取颜色参数
        int[] colors = axDataSet.getColors();
        // Ranges are cleared first so that only the segments from this data set are put on the
        // axis.
        axis.clearRange();
        // getYVals must be non-null because its length sizes the float copy; each boundary is
        // narrowed from double to float and passed with the colors array to putAllRange.
        float[] yValues = new float[yVals.length];
        for (int i=0;i<yVals.length;i++) {
            yValues[i] = (float)yVals[i];
        }
        axis.putAllRange(yValues,colors);
        // The gauge gets a single entry: the value computed above, with the data set's label.
        GaugeDataSet dataSet = new GaugeDataSet(value,axDataSet.getLabel());
        if (axDataSet.getNeedleColor()!= ColorTemplate.COLOR_NONE) {
            dataSet.setColor(axDataSet.getNeedleColor());
        }else {
            dataSet.setColor(ColorTemplate.COLOR_NONE);
        }
        GaugeData data = new GaugeData(dataSet);
        // A new GaugeData replaces the chart's data on each call.
        mChart.setData(data);
    }

}
