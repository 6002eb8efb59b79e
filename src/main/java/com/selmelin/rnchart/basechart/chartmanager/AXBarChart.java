/*
 * Builds a bar chart view on the shared bar/line base chart: it supplies a BarChart, copies the
 * two bar highlight flags from the chart parameters, and turns the properties' data into bar data
 * sets. setData reads each data set as either plain or stacked values. It then applies colors,
 * value text styling, highlight color and a value formatter, and sets value label alignment on the
 * chart's renderer. Bar width is shrunk when all sets would overflow one x unit, and two or more
 * sets are grouped so each x index holds one group.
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
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class AXBarChart extends AXBarLineBaseChart<BarChart> {


    public AXBarChart(Context context) {
        super(context);
    }

    @Override
    protected BarChart getChartInitial(Context mContext) {
        return new BarChart(mContext);
    }

    @Override
    protected void init(Context mContext) {
        super.init(mContext);
    }

    @Override
    protected void setOther() {
        super.setOther();

        AXChartParameter properties = this.properties.parameter;
        // Without a parameter block, both highlight flags keep the library defaults.
        if (properties != null) {
            mChart.setHighlightAllBarEnabled(properties.isHighlightAllBarEnabled());
            mChart.setHighlightFullBarEnabled(properties.isHighlightFullBarEnabled());
        }
    }

    @Override
    protected void setData() {
        super.setData();


        AXData axData = this.properties.data;
        // Nothing is built unless the data, its data sets and its x values are all present.
        if (axData == null || axData.getDataSets() == null || axData.getXVals() == null) {
            return;
        }

        AXChartFont defaultChartFont = axData.getValueFont();

        // 获取类别
        int sets = axData.getDataSets().size();
        // COLOR_NONE marks an unset color, so it is checked below before it replaces the library's
        // value text color.
        int defaultValueTextColor = axData.getValueTextColor();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < sets; i++) {

            AXDataSet dataSet = axData.getDataSets().get(i);

            String[] stackLabels = dataSet.getStackLabels();

            ArrayList<BarEntry> valueSet = new ArrayList<>();

            // 数据
            if (stackLabels != null) {
                // A set with stack labels is read as stacked bars: x index j gets the
                // float-converted array of segment values, plus the matching array of extra maps
                // when one exists.
                double[][] yVals = dataSet.getYValsStack();
                HashMap<String, Object>[][] otherVals = dataSet.getOtherValsStack();
                for (int j = 0; j < yVals.length; j++) {

                    HashMap<String, Object>[] otherVal = null;

                    // Extras shorter than the values leave the trailing entries without data; for
                    // example, 5 values and 3 extras give entries 3 and 4 null extras.
                    if (j < otherVals.length) {
                        otherVal = otherVals[j];
                    }
                    BarEntry entry = new BarEntry(j, Convert.double2float(yVals[j]), otherVal);
                    valueSet.add(entry);
                }
            } else {
                double[] yVals = dataSet.getYVals();
                HashMap<String, Object>[] otherVals = dataSet.getOtherVals();
                for (int j = 0; j < yVals.length; j++) {

                    HashMap<String, Object> otherVal = null;

                    if (j < otherVals.length) {
                        otherVal = otherVals[j];
                    }
                    BarEntry entry = new BarEntry(j, (float) yVals[j], otherVal);
                    valueSet.add(entry);
                }
            }

            // The label starts empty. Only non-stacked sets get a legend label, while stacked sets
            // carry stack labels instead.
            BarDataSet set1 = new BarDataSet(valueSet, "");

            if (stackLabels != null) {
                set1.setStackLabels(stackLabels);
                if (dataSet.getColors() != null) {
                    set1.setColors(dataSet.getColors());
                } else {
                    set1.setColor(dataSet.getColor());
                }
            } else {
                // 名称
                set1.setLabel(dataSet.getLabel());

                // 柱状颜色
                if (dataSet.getColors() != null) {
                    set1.setColors(dataSet.getColors());
                } else {
                    set1.setColor(dataSet.getColor());
                }
            }


            // 顶部值颜色
            if (dataSet.getValueColors() != null) {
                // Per-set value colors take precedence. Otherwise the chart-wide color is applied
                // only when it is set, and if it is not, the library default stays.
                set1.setValueTextColors(dataSet.getValueColors());
            } else {
                if (defaultValueTextColor != ColorTemplate.COLOR_NONE) {
                    set1.setValueTextColor(defaultValueTextColor);
                }
            }


            // 顶部值轴依赖
            set1.setAxisDependency(dataSet.getAxisDependency());

            // 顶部值显示
            set1.setDrawValues(dataSet.isDrawValuesEnabled());

            // 顶部值字体
            if (defaultChartFont != null) {
                set1.setValueTextSize(defaultChartFont.getFontSize());

                set1.setValueTypeface(defaultChartFont.getTypeface());

            }


            // The library keeps highlight color and alpha apart, so the ARGB value is split: its
            // RGB part becomes the color and its alpha byte the highlight alpha.
            if (dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                int color = dataSet.getHighlightColor();
                set1.setHighLightColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                set1.setHighLightAlpha(Color.alpha(color));
            }

            // 顶部值格式化
            set1.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals(), dataSet.getYValsStack()));

            dataSets.add(set1);
        }

        // Value label alignment is set on the renderer, not on a data set, so it applies to every
        // set alike.
        BarChartRenderer renderer = (BarChartRenderer) mChart.getRenderer();
        renderer.setVerticalValueAlignment(axData.getVerticalValueAlignment());
        renderer.setHorizontalValueAlignment(axData.getHorizontalValueAlignment());


        // 设置分组
        float space = axData.getBarSpace();
        float barWidth = axData.getBarWidth();

        // If the bars of all sets would need more than one x unit, the width is recomputed so a
        // group fits. For example, 3 sets with width 0.4 and space 0.05 need 1.2, which is over 1,
        // so the width becomes 0.99 / 3 - 0.05 = 0.28.
        if (barWidth * sets > 1f) {
            barWidth = 0.99f / (float) (sets) - space;
        }

        BarData data = new BarData(dataSets);
        data.setBarWidth(barWidth);
        mChart.setData(data);


        // The group space is chosen so a group's total width, groupSpace + sets * (barWidth +
        // space), is exactly 1, and starting at -0.5 each group is centered on its x index. With
        // 0.28 and 0.05 over 3 sets, the group space is 1 - 0.99 = 0.01. A single set is not
        // grouped, and each bar stays at its entry's x.
        if (sets > 1) {
            //要使多个分组显示位置正确的话，必须是前一个分组x+1个单位
            mChart.groupBars(-0.5f, 1f - ((barWidth + space) * sets), space);
        }

    }


}
