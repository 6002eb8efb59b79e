/*
 * Builds a combined chart that can draw line, bar and scatter series together on one
 * CombinedChart. setData checks the top-level data, hands the x values to the x axis formatter,
 * and passes the chart-wide value font and text color to three helpers. Each helper reads its own
 * nested AXData, lets that data's font and color override the chart-wide ones, converts every data
 * set into entries and a styled library data set, and stores the result in the shared
 * CombinedData. The bar helper also sizes and groups bars, and setData adds x axis padding when
 * bars exist before handing the combined data to the chart.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.Color;

import com.selmelin.rnchart.Convert;
import com.selmelin.rnchart.basechart.AXBarLineBaseChart;
import com.selmelin.rnchart.basechart.AXDateFormatter;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.LineFillFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.sharechart.extend.MarketLineData;
import com.github.mikephil.charting.sharechart.extend.MarketLineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.HashMap;

public class AXCombinedChart extends AXBarLineBaseChart<CombinedChart> {


    public AXCombinedChart(Context context) {
        super(context);
    }

    @Override
    protected CombinedChart getChartInitial(Context mContext) {
        return new CombinedChart(mContext);
    }

    @Override
    protected void init(Context mContext) {
        super.init(mContext);
    }

    @Override
    protected void setOther() {
        super.setOther();

        AXChartParameter properties = this.properties.parameter;
        // Without a parameter block, both bar highlight flags keep the library defaults.
        if (properties != null) {
            mChart.setHighlightAllBarEnabled(properties.isHighlightAllBarEnabled());
            mChart.setHighlightFullBarEnabled(properties.isHighlightFullBarEnabled());
        }
    }

    @Override
    protected void setData() {

        AXData data = this.properties.data;
        // Scatter data alone is not enough: line or bar data must exist, along with x values, or
        // nothing is set on the chart.
        if (data == null || (data.getLineData() == null && data.getBarData() == null) || data.getXVals() == null) {
            return;
        }

        XAxis xAxis = mChart.getXAxis();
        // The x values are not turned into entries; they only reach the chart through this axis
        // formatter.
        xAxis.setValueFormatter(new AXDateFormatter(data.getXVals()));

        // These chart-wide defaults apply to a series only when its nested data does not set its
        // own font or value color.
        AXChartFont defaultChartFont = data.getValueFont();
        int defaultValueTextColor = data.getValueTextColor();

        CombinedData combinedData = new CombinedData();

        // Each helper returns early when its nested data or data sets are missing, and that kind
        // of series is then absent from combinedData.
        setLineData(data.getLineData(), defaultChartFont, defaultValueTextColor, combinedData);

        setBarData(data.getBarData(), defaultChartFont, defaultValueTextColor, combinedData);

        setScatterData(data.getScatterData(), defaultChartFont, defaultValueTextColor, combinedData);


        // Bar groups run from half a unit before the first index to half a unit after the last, so
        // half a unit of axis room on each side keeps the outer bars from being clipped.
        if (data.getBarData() != null) {
            xAxis.setSpaceMin(0.5f);
            xAxis.setSpaceMax(0.5f);
        }
        mChart.setData(combinedData);
    }

    /**
     * Converts the nested scatter data into ScatterDataSets, one per data set, with x equal to the
     * value index, and stores them in combinedData.
     */
    private void setScatterData(AXData data, AXChartFont defaultChartFont, int defaultValueTextColor, CombinedData combinedData) {
        if (data == null || data.getDataSets() == null) {
            return;
        }

        // The nested font wins over the chart-wide one, and either may be null, in which case the
        // value font is left unchanged.
        AXChartFont axChartFont = defaultChartFont;

        if (data.getValueFont() != null) {
            axChartFont = data.getValueFont();
        }

        // A nested value color of COLOR_NONE means unset and falls back to the chart-wide color,
        // which may itself be COLOR_NONE.
        int value_text_Color = defaultValueTextColor;

        if (data.getValueTextColor() != ColorTemplate.COLOR_NONE) {
            value_text_Color = data.getValueTextColor();
        }

        // 获取类别
        int sets = data.getDataSets().size();
        ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < sets; i++) {

            AXDataSet dataSet = data.getDataSets().get(i);

            ArrayList<Entry> valueSet = new ArrayList<>();

            HashMap<String, Object>[] otherVals = dataSet.getOtherVals();
            double[] yVals = dataSet.getYVals();
            int lenth = 0;
            // Only the scatter path tolerates missing values: a null array gives a set with no
            // entries.
            if (yVals != null) {
                lenth = yVals.length;
            }

            for (int j = 0; j < lenth; j++) {

                HashMap<String, Object> otherVal = null;

                // Values beyond the end of the extras array get null data.
                if (j < otherVals.length) {
                    otherVal = otherVals[j];
                }
                Entry entry = new Entry(j, (float) yVals[j], otherVal);
                valueSet.add(entry);
            }

            ScatterDataSet set1 = new ScatterDataSet(valueSet, dataSet.getLabel());
            set1.setAxisDependency(dataSet.getAxisDependency());
            // 顶部值颜色
            if (dataSet.getValueColors() != null) {
                set1.setValueTextColors(dataSet.getValueColors());
            } else {
                if (value_text_Color != ColorTemplate.COLOR_NONE) {
                    set1.setValueTextColor(value_text_Color);
                }
            }

            // An empty colors array is treated like a missing one, falling back to the single
            // color; the bar path checks only for null.
            if (dataSet.getColors() == null || dataSet.getColors().length == 0) {
                set1.setColor(dataSet.getColor());
            } else {
                set1.setColors(dataSet.getColors());
            }

            // 顶部值显示
            set1.setDrawValues(dataSet.isDrawValuesEnabled());

            // 是否绘制突出显示的水平指示线。
            set1.setDrawHorizontalHighlightIndicator(dataSet.isDrawHorizontalHighlightIndicatorEnabled());
            // 是否绘制突出显示的垂直指示线。
            set1.setDrawVerticalHighlightIndicator(dataSet.isDrawVerticalHighlightIndicatorEnabled());


            set1.setScatterShape(dataSet.getScatterShape());

            // 标记球中心洞颜色
            if (dataSet.getScatterShapeHoleColor() != ColorTemplate.COLOR_NONE) {
                // The hole color is applied only when set; otherwise the library's hole color
                // stays.
                set1.setScatterShapeHoleColor(dataSet.getScatterShapeHoleColor());
            }

            // 标记球中心洞半径
            set1.setScatterShapeHoleRadius(dataSet.getScatterShapeHoleRadius());

            // 标记球大小
            set1.setScatterShapeSize(dataSet.getScatterShapeSize());

            // 突出显示选中线宽度
            if (dataSet.getHighlightLineWidth() != 0) {
                // A width of 0 means unset and keeps the library's highlight line width.
                set1.setHighlightLineWidth(dataSet.getHighlightLineWidth());
            }


            // 突出显示选中线条颜色
            if (dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                // Unlike the bar path, the full color is passed as is, without splitting off the
                // alpha.
                set1.setHighLightColor(dataSet.getHighlightColor());
            }

            // 设置突出显示虚线
            float[] lenths = dataSet.getHighlightLineDashLengths();
            if (lenths != null) {
                // The dash pattern starts at phase 0.
                set1.enableDashedHighlightLine(lenths, 0f);
            }

            // 顶部值字体
            if (axChartFont != null) {

                set1.setValueTextSize(axChartFont.getFontSize());

                set1.setValueTypeface(axChartFont.getTypeface());
            }


            // 顶部值格式化
            set1.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals()));


            dataSets.add(set1);
        }


        // This fills the scatter slot of the shared combined data.
        combinedData.setData(new ScatterData(dataSets));

    }

    /**
     * Converts the nested bar data into BarDataSets, plain or stacked like the standalone bar
     * chart, sizes and groups the bars, and stores the result in combinedData. Grouping is applied
     * to the BarData directly, because the bar data is placed inside combined data rather than set
     * on the chart by itself.
     */
    private void setBarData(AXData data, AXChartFont defaultChartFont, int defaultValueTextColor, CombinedData combinedData) {
        if (data == null || data.getDataSets() == null) {
            return;
        }

        // The nested font overrides the chart-wide one when present.
        AXChartFont axChartFont = defaultChartFont;

        if (data.getValueFont() != null) {
            axChartFont = data.getValueFont();
        }

        int value_text_Color = defaultValueTextColor;

        // A nested color of COLOR_NONE keeps the chart-wide default.
        if (data.getValueTextColor() != ColorTemplate.COLOR_NONE) {
            value_text_Color = data.getValueTextColor();
        }

        // 获取类别
        int sets = data.getDataSets().size();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < sets; i++) {

            AXDataSet dataSet = data.getDataSets().get(i);

            String[] stackLabels = dataSet.getStackLabels();

            ArrayList<BarEntry> valueSet = new ArrayList<>();

            // 数据
            if (stackLabels != null) {
                // Stacked sets read one segment array per x index, converted to floats; plain sets
                // read one value per index.
                double[][] yVals = dataSet.getYValsStack();
                HashMap<String, Object>[][] otherVals = dataSet.getOtherValsStack();
                for (int j = 0; j < yVals.length; j++) {

                    HashMap<String, Object>[] otherVal = null;

                    // Missing trailing extras become null entry data.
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

            // Stacked sets keep an empty label and use stack labels instead.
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

            // 顶部值轴依赖
            set1.setAxisDependency(dataSet.getAxisDependency());

            // 顶部值颜色
            if (dataSet.getValueColors() != null) {
                // Per-set value colors win, then the resolved nested or chart-wide color if one is
                // set.
                set1.setValueTextColors(dataSet.getValueColors());
            } else {
                if (value_text_Color != ColorTemplate.COLOR_NONE) {
                    set1.setValueTextColor(value_text_Color);
                }
            }

            // 顶部值显示
            set1.setDrawValues(dataSet.isDrawValuesEnabled());

            // 顶部值字体
            if (axChartFont != null) {

                set1.setValueTextSize(axChartFont.getFontSize());

                set1.setValueTypeface(axChartFont.getTypeface());

            }

            if (dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                int color = dataSet.getHighlightColor();
                // The ARGB highlight color is split into an RGB color and a separate alpha,
                // because the bar data set stores them apart.
                set1.setHighLightColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                set1.setHighLightAlpha(Color.alpha(color));
            }


            // 顶部值格式化
            set1.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals(), dataSet.getYValsStack()));


            dataSets.add(set1);
        }


        float space = data.getBarSpace();
        float barWidth = data.getBarWidth();

        // For example, 2 sets of width 0.6 need 1.2 units, so with space 0.05 the width becomes
        // 0.99 / 2 - 0.05 = 0.445.
        if (barWidth * sets > 1f) {
            barWidth = 0.99f / (float) (sets) - space;
        }

        BarData barData = new BarData(dataSets);
        barData.setBarWidth(barWidth);

        // The group space makes each group exactly one unit wide, so groups starting at -0.5 are
        // centered on x indices 0, 1, 2 and so on. With 0.445 and 0.05 over 2 sets, it is 1 - 0.99
        // = 0.01.
        if (sets > 1) {
            //要使多个分组显示位置正确的话，必须是前一个分组x+1个单位
            barData.groupBars(-0.5f, 1f - ((barWidth + space) * sets), space);
        }

        combinedData.setData(barData);

    }

    /**
     * Converts the nested line data into MarketLineDataSets, one per data set, applying line,
     * circle, highlight, fill, selection and dash styling, and stores them as MarketLineData in
     * combinedData.
     */
    private void setLineData(AXData data, AXChartFont defaultChartFont, int defaultValueTextColor, CombinedData combinedData) {
        if (data == null || data.getDataSets() == null) {
            return;
        }

        AXChartFont axChartFont = defaultChartFont;

        if (data.getValueFont() != null) {
            axChartFont = data.getValueFont();
        }

        int value_text_Color = defaultValueTextColor;

        if (data.getValueTextColor() != ColorTemplate.COLOR_NONE) {
            value_text_Color = data.getValueTextColor();
        }

        // 获取类别
        int sets = data.getDataSets().size();
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int i = 0; i < sets; i++) {

            AXDataSet dataSet = data.getDataSets().get(i);
            ArrayList<Entry> valueSet = new ArrayList<>();

            HashMap<String, Object>[] otherVals = dataSet.getOtherVals();
            double[] yVals = dataSet.getYVals();
            // Each value becomes an entry at x = index, with the extra map at the same index when
            // the extras array is long enough.
            for (int j = 0; j < yVals.length; j++) {
                HashMap<String, Object> otherVal = null;
                if (j < otherVals.length) {
                    otherVal = otherVals[j];
                }

                Entry entry = new Entry(j, (float) yVals[j], otherVal);
                valueSet.add(entry);
            }

            MarketLineDataSet set1 = new MarketLineDataSet(valueSet, dataSet.getLabel());

            // The smooth mode is set only when cubic drawing is enabled; the cubic intensity below
            // is always applied but has effect only in a curved mode.
            if (dataSet.isDrawCubicEnabled()) {
                // 设置曲线为圆滑的线
                set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            }

            // 顶部值颜色
            if (dataSet.getValueColors() != null) {
                set1.setValueTextColors(dataSet.getValueColors());
            } else {
                if (value_text_Color != ColorTemplate.COLOR_NONE) {
                    set1.setValueTextColor(value_text_Color);
                }
            }

            // 突出显示可点击
            set1.setHighlightEnabled(dataSet.isHighlightEnabled());
            // 顶部值轴依赖
            set1.setAxisDependency(dataSet.getAxisDependency());
            // 折线宽度
            set1.setLineWidth(dataSet.getLineWidth());
            // 折线颜色
            set1.setColor(dataSet.getColor());
            // 圆点中心是否空心
            set1.setDrawCircleHole(dataSet.isDrawCircleHoleEnabled());
            // 圆点显示中心颜色
            if (dataSet.getCircleHoleColor() != ColorTemplate.COLOR_NONE) {
                // The circle hole color is applied only when set.
                set1.setCircleColorHole(dataSet.getCircleHoleColor());
            }
            // 圆点中心洞半径
            set1.setCircleHoleRadius(dataSet.getCircleHoleRadius());
            // 圆点颜色
            set1.setCircleColor(dataSet.getCircleColor());
            // 圆点半径
            if (dataSet.getCircleRadius() != 0) {
                // A radius of 0 means unset and keeps the library's circle radius.
                set1.setCircleRadius(dataSet.getCircleRadius());
            }
            // 顶部值显示
            set1.setDrawValues(dataSet.isDrawValuesEnabled());

            // 是否绘制突出显示的水平指示线。
            set1.setDrawHorizontalHighlightIndicator(dataSet.isDrawHorizontalHighlightIndicatorEnabled());
            // 是否绘制突出显示的垂直指示线。
            set1.setDrawVerticalHighlightIndicator(dataSet.isDrawVerticalHighlightIndicatorEnabled());

            // 圆点是否显示
            set1.setDrawCircles(dataSet.isDrawCirclesEnabled());

            // 弧度
            set1.setCubicIntensity(dataSet.getCubicIntensity());

            // 突出显示选中内部颜色
            set1.setHighlightCircleColor(dataSet.getHighlightCircleColor());

            // 突出显示选中内部半径
            set1.setHighlightCircleRadius(dataSet.getHighlightCircleRadius());

            // 突出显示选中外部颜色
            set1.setHighlightTransparentCircleColor(dataSet.getHighlightTransparentCircleColor());

            // 突出显示选中外部半径
            set1.setHighlightTransparentCircleRadius(dataSet.getHighlightTransparentCircleRadius());

            // 突出显示选中线宽度
            if (dataSet.getHighlightLineWidth() != 0) {
                // A width of 0 keeps the library's highlight line width.
                set1.setHighlightLineWidth(dataSet.getHighlightLineWidth());
            }


            // 突出显示选中线条颜色
            if (dataSet.getHighlightColor() != ColorTemplate.COLOR_NONE) {
                // Unlike the bar path, the full color is passed without splitting off the alpha.
                set1.setHighLightColor(dataSet.getHighlightColor());
            }

            // 设置突出显示虚线
            float[] lenths = dataSet.getHighlightLineDashLengths();
            if (lenths != null) {
                set1.enableDashedHighlightLine(lenths, 0f);
            }

            // 顶部值字体
            if (axChartFont != null) {

                set1.setValueTextSize(axChartFont.getFontSize());

                set1.setValueTypeface(axChartFont.getTypeface());
            }

            // 设置是否填充
            set1.setDrawFilled(dataSet.isDrawFilledEnabled());
            // The fill color is read only when filling is on. Its ARGB value is split into an RGB
            // color and a fill alpha, and COLOR_NONE keeps the library's fill color.
            if (dataSet.isDrawFilledEnabled()) {
                // 填充颜色
                int color = dataSet.getFillColor();
                if (color != ColorTemplate.COLOR_NONE) {
                    set1.setFillColor(Color.rgb(Color.red(color), Color.green(color), Color.blue(color)));
                    set1.setFillAlpha(Color.alpha(color));
                }
            }

            // Selected x indexes are passed every time, while the single style and the style list
            // are applied only when present.
            set1.setSelectXIndexes(dataSet.getSelectXIndexes());

            if (dataSet.getSelectXStyle() != null) {
                set1.setSelectStyle(dataSet.getSelectXStyle());
            }


            if (dataSet.getSelectXStyles() != null) {
                set1.setSelectStyleList(dataSet.getSelectXStyles());
            }


            // 线顶部值格式化
            set1.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(), dataSet.getYVals()));

            // 线填充格式化
            set1.setFillFormatter(new LineFillFormatter(dataSet.getFillValue()));

            // The line dash pattern starts at phase 0 and is applied only when dashing is enabled.
            if (dataSet.isDashLineEnabled()) {
                set1.enableDashedLine(dataSet.getLineDashLengths(), 0);
            }


            dataSets.add(set1);
        }


        // The line sets are wrapped in MarketLineData, not plain LineData, before they fill the
        // line slot of combinedData.
        MarketLineData data1 = new MarketLineData(dataSets);
        combinedData.setData(data1);
    }


}
