/*
 * Wraps the library's RadarChart as a view and turns the base class's parameter, y axis and data
 * properties into chart settings. chartConfig sets rotation, center text and web line styles.
 * setOther adds the setup of the radial y axis. setData builds one RadarDataSet per input data
 * set, and the x values feed the formatter for the spoke labels. chartConfig and setData return
 * early when their property object is missing, while a missing y axis config switches the axis
 * off.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.selmelin.rnchart.basechart.AXBaseChart;
import com.selmelin.rnchart.basechart.AXDateFormatter;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.selmelin.rnchart.basechart.properties.AXValueFormatter;
import com.selmelin.rnchart.basechart.properties.AXYAxisPropTypes;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class AXRadarChart extends AXBaseChart<RadarChart> {


    public AXRadarChart(Context context) {
        super(context);
    }

    @Override
    protected RadarChart getChartInitial(Context context) {
        return new RadarChart(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected void chartConfig() {
        super.chartConfig();
        AXChartParameter parameter = this.properties.parameter;
        // Without a parameter object, rotation, center text and web styles keep their defaults
        // after the base configuration.
        if(parameter == null){
            return;
        }

        // -1 means unset; any other angle, 0 included, is applied.
        if(parameter.getRotationAngle() != -1) {
            mChart.setRotationAngle(parameter.getRotationAngle());

        }
        mChart.setRotationEnabled(parameter.isRotationEnabled());


// 中间的值 和 文字

        mChart.setDrawCenterText(parameter.isDrawCenterTextEnabled()); // 设置centerText 是否展示在中心。 和下面这一句配合使用。

        mChart.setCenterText(parameter.getCenterText());


        // The center text color is applied in every case, unlike the font, which is applied only
        // when present.
        mChart.setCenterTextColor(parameter.getCenterTextColor());

        // 中间字体的 大小
        if(parameter.getCenterTextFont() != null){
            mChart.setCenterTextTypeface(parameter.getCenterTextFont().getTypeface());
            mChart.setCenterTextSize(parameter.getCenterTextFont().getFontSize());
        }

        //蜘蛛网的内层颜色
        mChart.setWebLineWidthInner(parameter.getWebLineWidthInner());
        // Inner web lines get their own width and color, separate from the outer web line
        // settings.
        mChart.setWebColorInner(parameter.getWebInnerColor());
        mChart.setWebLineWidth(parameter.getWebLineWidth());

        //蜘蛛网的外层颜色
        mChart.setWebColor(parameter.getWebColor());
        mChart.setWebFillColors(parameter.getWebFillColors());

    }

    @Override
    protected void setOther() {
        // Base class options are applied first, then the radar's single y axis.
        super.setOther();
        setYAxis();
    }

    private void setYAxis() {
        AXYAxisPropTypes yAxis = this.properties.yAxis;
        // Without y axis props the axis is switched off completely instead of keeping its
        // defaults.
        if(yAxis == null){
            mChart.getYAxis().setEnabled(false);
            return;
        }
        YAxis axisLeft = mChart.getYAxis();
        axisLeft.setEnabled(yAxis.isEnabled());


        axisLeft.setDrawLabels(yAxis.isDrawLabelsEnabled());
        // -1 means unset; otherwise the count is applied, and the force flag decides whether
        // exactly that many labels are drawn.
        if(yAxis.getLabelCount() != -1) {
            axisLeft.setLabelCount(yAxis.getLabelCount() , yAxis.isForceLabelsEnabled());
        }
        axisLeft.setTextColor(yAxis.getLabelTextColor());
        if(yAxis.getLabelFont() != null){
            axisLeft.setTextSize(yAxis.getLabelFont().getFontSize()); // set the text size
            axisLeft.setTypeface(yAxis.getLabelFont().getTypeface());
        }

        // NaN marks an unset bound, so the axis derives that end from the data; with min 0 and max
        // NaN, only the lower end is fixed.
        if(!Float.isNaN(yAxis.getCustomAxisMin())){
            axisLeft.setAxisMinimum(yAxis.getCustomAxisMin());
        }
        if(!Float.isNaN(yAxis.getCustomAxisMax())){
            axisLeft.setAxisMaximum(yAxis.getCustomAxisMax());
        }

        // A formatter is installed in every case; without one, a default AXValueFormatter is
        // wrapped instead.
        if(yAxis.getValueFormatter() != null) {
            axisLeft.setValueFormatter(new ChartYValueFormatter(yAxis.getValueFormatter()));
        }else{
            axisLeft.setValueFormatter(new ChartYValueFormatter(new AXValueFormatter()));
        }
    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = this.properties.data;
        // x values are required as well as data sets because they supply the spoke labels; without
        // them the chart keeps its previous data.
        if (data == null
                || data.getDataSets() == null
                || data.getXVals() == null) {
            return;
        }

        mChart.getXAxis().setValueFormatter(new AXDateFormatter(data.getXVals()));
        AXChartFont valueFont = data.getValueFont();

        ArrayList<IRadarDataSet> dataSets = new ArrayList<>();
        int datasLength = data.getDataSets().size();
        for (int i = 0; i < datasLength; i++) {
            AXDataSet dataSet = data.getDataSets().get(i);
            ArrayList<RadarEntry> values = new ArrayList<>();
            double[] yVals = dataSet.getYVals();
            // Entries carry only a value and are placed by their order in the list, so the first y
            // value sits on the first spoke.
            for(int j = 0; j < yVals.length; j++) {
                values.add(new RadarEntry((float) yVals[j]));
            }

            RadarDataSet radarDataSet = new RadarDataSet(values, dataSet.getLabel());
            radarDataSet.setColor(dataSet.getColor());
            radarDataSet.setDrawFilled(dataSet.isDrawFilledEnabled());
            // COLOR_NONE means no fill color was given, so the library's default fill stays.
            if(dataSet.getFillColor() != ColorTemplate.COLOR_NONE){
                radarDataSet.setFillColor(dataSet.getFillColor());
            }
            radarDataSet.setLineWidth(dataSet.getLineWidth());
            radarDataSet.setDrawValues(dataSet.isDrawValuesEnabled());
            if(valueFont != null){
                radarDataSet.setValueTextSize(valueFont.getFontSize());
                radarDataSet.setValueTypeface(valueFont.getTypeface());
            }
            // The highlight color is rebuilt from its red, green and blue parts only, so any alpha
            // in the given value is dropped and the result is fully opaque.
            if(dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                int higColor = dataSet.getHighlightColor();
                radarDataSet.setHighLightColor(Color.rgb(Color.red(higColor), Color.green(higColor), Color.blue(higColor)));
            }
            // Unlike the pie and scatter charts, the formatter here also receives the stacked y
            // values.
            radarDataSet.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals(), dataSet.getYValsStack()));
            if(dataSet.getFillGradientColors() != null) {
                // When given, the gradient runs from top to bottom over the given colors and is
                // set as the fill drawable.
                radarDataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, dataSet.getFillGradientColors()));
            }

            // Axis value color and font apply only when given, while the enabled flag is copied
            // for every data set.
            if(dataSet.getAxisValueColor() != ColorTemplate.COLOR_NONE){
                radarDataSet.setAxisValueColor(dataSet.getAxisValueColor());
            }
            radarDataSet.setAxisValueEnabled(dataSet.getAxisValueEnabled());
            AXChartFont axisValueFont =  dataSet.getAxisValueFont();
            if(axisValueFont != null){
                radarDataSet.setAxisValueSize(axisValueFont.getFontSize());
                radarDataSet.setAxisValueTypeface(axisValueFont.getTypeface());
            }



            dataSets.add(radarDataSet);
        }
        // All data sets go into one RadarData, which replaces whatever the chart showed before.
        RadarData radarData = new RadarData(dataSets);
        mChart.setData(radarData);


    }


}
