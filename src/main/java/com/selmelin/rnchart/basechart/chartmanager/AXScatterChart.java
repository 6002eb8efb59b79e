/*
 * Builds a scatter chart view on the bar and line base class, swaps in a custom scatter renderer
 * at init, and turns each input data set into a ScatterDataSet. Each point sits at x equal to its
 * index and y equal to its value, and carries the matching map of extra values as its entry data.
 * Shape, hole, highlight lines, colors and value text come from the same data set, and all sets
 * are placed in one ScatterData.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;

import com.selmelin.rnchart.basechart.AXBarLineBaseChart;
import com.selmelin.rnchart.basechart.AXScatterChartRenderer;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class AXScatterChart extends AXBarLineBaseChart<ScatterChart> {


    public AXScatterChart(Context context) {
        super(context);
    }

    @Override
    protected ScatterChart getChartInitial(Context context) {
        return new ScatterChart(context);
    }


    @Override
    protected void init(Context context) {
        super.init(context);
        // The renderer uses this chart's animator and viewport handler, so it follows the chart's
        // animation and layout.
        mChart.setRenderer(new AXScatterChartRenderer(mChart,mChart.getAnimator(),mChart.getViewPortHandler()));

    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = this.properties.data;
        // x values are required even though points use their index as x; without them, or without
        // data sets, the chart keeps its previous data.
        if (data == null
                || data.getDataSets() == null
                || data.getXVals() == null) {
            return;
        }

        AXChartFont valueFont = data.getValueFont();
        int valueColor = data.getValueTextColor();

        ArrayList<IScatterDataSet> dataSets = new ArrayList<>();

        int dataSetSize = data.getDataSets().size();

        for (int i = 0; i < dataSetSize; i++) {
            AXDataSet dataSet = data.getDataSets().get(i) ;

            double []yVals = dataSet.getYVals();

            // The point count comes from the y values, and a null y array gives no points.
            int xValslength = yVals == null ? 0 : yVals.length;

            ArrayList<Entry> entryArrayList = new ArrayList<>();
            HashMap<String,Object> maps[] = dataSet.getOtherVals() ;
            for(int j = 0; j < xValslength; j++){
                HashMap<String,Object> map = null;
                // There may be fewer maps than points, and the later points then get null data:
                // with 4 y values and 2 maps, points 2 and 3 carry null.
                if(j < maps.length) {
                    map = maps[j];
                }
                // x is the index j, so points sit at 0, 1, 2 and so on.
                Entry entry = new Entry(j,(float)yVals[j],map);
                entryArrayList.add(entry);
            }

            // DataSet
            ScatterDataSet scatterDataSet = new ScatterDataSet(entryArrayList, dataSet.getLabel());
            scatterDataSet.setAxisDependency(dataSet.getAxisDependency());

            // Per-value text colors take priority over the shared color; with neither, the library
            // default stays.
            if(dataSet.getValueColors() != null){
                scatterDataSet.setValueTextColors(dataSet.getValueColors());

            }else if(valueColor != ColorTemplate.COLOR_NONE) {
                scatterDataSet.setValueTextColor(valueColor);
            }
            
            // One color is used for the whole set unless a non-empty colors array is given.
            if(dataSet.getColors() == null || dataSet.getColors().length == 0){
                scatterDataSet.setColor(dataSet.getColor());
            }else{
                scatterDataSet.setColors(dataSet.getColors());
            }


            scatterDataSet.setDrawValues(dataSet.isDrawValuesEnabled());
            scatterDataSet.setDrawHorizontalHighlightIndicator(dataSet.isDrawHorizontalHighlightIndicatorEnabled());
            scatterDataSet.setDrawVerticalHighlightIndicator(dataSet.isDrawVerticalHighlightIndicatorEnabled());

            scatterDataSet.setScatterShape(dataSet.getScatterShape());
            if(dataSet.getScatterShapeHoleColor() != ColorTemplate.COLOR_NONE){
                scatterDataSet.setScatterShapeHoleColor(dataSet.getScatterShapeHoleColor());
            }
            scatterDataSet.setScatterShapeHoleRadius(dataSet.getScatterShapeHoleRadius());
            scatterDataSet.setScatterShapeSize(dataSet.getScatterShapeSize());
            // 0 is treated as unset and keeps the library's default highlight line width.
            if(dataSet.getHighlightLineWidth() != 0) {
                scatterDataSet.setHighlightLineWidth(dataSet.getHighlightLineWidth());
            }
            if(dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE){
                scatterDataSet.setHighLightColor(dataSet.getHighlightColor());
            }
            float []highlightLineDashLengths = dataSet.getHighlightLineDashLengths();
            // When dash lengths are given, the highlight line is drawn dashed with phase 0.
            if(highlightLineDashLengths != null){
                scatterDataSet.enableDashedHighlightLine(highlightLineDashLengths,0);
            }
            if(valueFont != null){
                scatterDataSet.setValueTextSize(valueFont.getFontSize());
                scatterDataSet.setValueTypeface(valueFont.getTypeface());
            }
            scatterDataSet.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(),dataSet.getYVals()));
            dataSets.add(scatterDataSet);
        }
        // All sets go into one ScatterData, which replaces the chart's current data.
        ScatterData data2 = new ScatterData(dataSets);
        mChart.setData(data2);
    }
    
}
