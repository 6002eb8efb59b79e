/*
 * Holds the data and style settings for one chart data set, read once from a React Native bridge
 * map in the constructor and then exposed through getters. Every key is optional: a missing key
 * leaves the field at its declared default, and several defaults act as markers, such as
 * ColorTemplate.COLOR_NONE for an unset color or NaN for an unset number. Most getters return the
 * stored value narrowed to float. A few derive their result instead, by clamping, scaling,
 * converting dp to pixels, falling back to another field or replacing null with an empty array.
 * The all-zero flag is computed only inside getYVals, so isAllZero must be read after that call.
 */
package com.selmelin.rnchart.basechart.properties;

import android.graphics.Color;
import android.text.TextUtils;

import com.selmelin.rnchart.Convert;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.sharechart.extend.LineDataSelectStyle;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No setter exists here, so fields change only in the constructor, apart from allZero (set by
 * getYVals) and the otherVals arrays (filled lazily by their getters).
 */
public class AXDataSet {
    /**
     * Flat y values. The same yVals key fills either this field or yValsStack, never both,
     * depending on the element type of the array.
     */
    private double[] yVals;
    private String[] xVals;
    /**
     * Kept as the raw string. getAxisDependency maps it to the enum on each call.
     */
    private String axisDependency = "left";

    private boolean drawValuesEnabled;
    private boolean drawCubicEnabled;
    /**
     * COLOR_NONE marks an unset circle color, which makes getCircleColor substitute color.
     */
    private int circleColor = ColorTemplate.COLOR_NONE;
    private double cubicIntensity = 0.2;
    private double circleRadius = 0.0;


    /**
     * Stays NaN until the yVal key is supplied. getYVal passes NaN through as a float NaN.
     */
    private double yVal = Double.NaN;
    private boolean drawCirclesEnabled;

    private int color = Color.BLACK;
    private String label;

    private double lineWidth = 1.f;
    private boolean drawHorizontalHighlightIndicatorEnabled = true;
    private boolean drawVerticalHighlightIndicatorEnabled = true;
    /**
     * Null unless the scatterShape key is supplied.
     */
    private ScatterChart.ScatterShape scatterShape;
    private int scatterShapeHoleColor = ColorTemplate.COLOR_NONE;

    private String[] stackLabels;

    /**
     * Stored as given, in contrast to scatterShapeSize, which the constructor has already
     * converted to pixels.
     */
    private int scatterShapeHoleRadius;
    private int scatterShapeSize;

    private double sliceSpace;
    /**
     * Both positions default to inside, and getValuePosition falls back to inside for any string
     * other than "outside".
     */
    private PieDataSet.ValuePosition yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE;
    private PieDataSet.ValuePosition xValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE;

    private int valueLineColor = ColorTemplate.COLOR_NONE;
    private double valueLinePart1OffsetPercentage = 0.75;
    private double valueLinePart1Length;
    private double valueLinePart2Length;
    private boolean valueLineVariableLength = true;
    private int[] colors;
    private double minmumPercentValue;


    /**
     * Kept in dp. getHighlightLineDashLengths converts a copy to pixels on each call.
     */
    private float[] highlightLineDashLengths;
    private int highlightColor = ColorTemplate.COLOR_NONE;
    private boolean highlightEnabled = true;
    /**
     * Never null after construction, because a default formatter is built when the key is absent.
     */
    private AXValueFormatter valueFormatter;
    private boolean drawFilledEnabled;
    private int fillColor = ColorTemplate.COLOR_NONE;
    /**
     * NaN marks an unset value, in the same way as yVal and fillValue.
     */
    private double currentPercentValue = Double.NaN;
    private int needleColor = ColorTemplate.COLOR_NONE;

    private int[] selectXIndexes;
    private LineDataSelectStyle selectXStyle;
    private ArrayList<LineDataSelectStyle> selectXStyles;
    private double holeRadiusPercent;
    private double selectionShift;
    private int entryLabelColor = ColorTemplate.COLOR_NONE;
    private boolean drawEntryLabelsEnabled;
    private int valueTextColor = ColorTemplate.COLOR_NONE;

    private boolean drawPercentsEnabled;
    private boolean drawCircleHoleEnabled;
    private double circleHoleRadius;
    private int circleHoleColor = ColorTemplate.COLOR_NONE;

    /**
     * Derived rather than configured. It stays false until getYVals runs with non-null yVals, and
     * then it is true only if every element equals 0. An empty array also gives true.
     */
    private boolean allZero;
    private int[] stackValueColors;
    /**
     * Narrowed to float when read, unlike most numeric fields, which stay double until their
     * getter casts them.
     */
    private float highlightLineWidth;

    private int highlightTransparentCircleColor = ColorTemplate.COLOR_NONE;
    private double highlightTransparentCircleRadius;
    private int highlightCircleColor = ColorTemplate.COLOR_NONE;
    private double highlightCircleRadius;
    private double valueLineWidth;
    private double fillValue = Double.NaN;


    private int[] fillGradientColors;

    /**
     * Two-dimensional form of yVals, filled instead of yVals when the yVals array holds arrays.
     */
    private double[][] yValsStack;

    private int axisValueColor = ColorTemplate.COLOR_NONE;
    private boolean axisValueEnabled;

    private AXChartFont axisValueFont;
    private boolean dashLineEnabled;
    /**
     * Kept in dp. getLineDashLengths returns pixel values.
     */
    private float[] lineDashLengths;
    private List<Integer> valueColors;
    private boolean drawEnabledWithNullData;
    private boolean drawFilledEnabledWithNullData;
    /**
     * Extra per-value maps, filled from the otherVals key with the same type dispatch as yVals and
     * yValsStack. The getters replace a null with an empty array.
     */
    private HashMap<String, Object>[] otherVals;
    private HashMap<String, Object>[][] otherValsStack;

    /**
     * Each key is checked with hasKey before it is read, so absent keys keep the field defaults.
     * Most values are stored as read. The exceptions are scatterShapeSize, which is converted to
     * pixels, enum strings, which go through getValuePosition or Convert.stringToEnum, nested
     * maps, which are wrapped in AXValueFormatter, AXSelectXStyle or AXChartFont, and arrays,
     * which are converted by Convert helpers.
     */
    public AXDataSet(ReadableMap config) {
        if (config.hasKey("yVals")) {
            ReadableArray arr = config.getArray("yVals");
            // The element type that Convert reports picks the target: Number fills yVals and Array
            // fills yValsStack. Any other type leaves both null.
            ReadableType type = Convert.getDataType(arr);
            if (type == ReadableType.Number)
                yVals = Convert.toArrayListDouble(arr);
            else if (type == ReadableType.Array) {
                yValsStack = Convert.toTwoArrayListDouble(arr);
            }
        }

        if (config.hasKey("yVal"))
            yVal = config.getDouble("yVal");

        if (config.hasKey("xVals"))
            xVals = Convert.toArrayString(config.getArray("xVals"));

        if (config.hasKey("label"))
            label = config.getString("label");

        if (config.hasKey("color"))
            color = config.getInt("color");

        if (config.hasKey("lineWidth"))
            lineWidth = config.getDouble("lineWidth");

        if (config.hasKey("circleRadius"))
            circleRadius = config.getDouble("circleRadius");

        if (config.hasKey("circleColor"))
            circleColor = config.getInt("circleColor");

        if (config.hasKey("drawValuesEnabled"))
            drawValuesEnabled = config.getBoolean("drawValuesEnabled");

        if (config.hasKey("drawCubicEnabled"))
            drawCubicEnabled = config.getBoolean("drawCubicEnabled");

        if (config.hasKey("drawHorizontalHighlightIndicatorEnabled"))
            drawHorizontalHighlightIndicatorEnabled = config.getBoolean("drawHorizontalHighlightIndicatorEnabled");

        if (config.hasKey("drawVerticalHighlightIndicatorEnabled"))
            drawVerticalHighlightIndicatorEnabled = config.getBoolean("drawVerticalHighlightIndicatorEnabled");

        if (config.hasKey("drawCirclesEnabled"))
            drawCirclesEnabled = config.getBoolean("drawCirclesEnabled");

        if (config.hasKey("cubicIntensity"))
            cubicIntensity = config.getDouble("cubicIntensity");

        if (config.hasKey("axisDependency"))
            axisDependency = config.getString("axisDependency");

        // The string is converted through Convert.stringToEnum. Without the key, scatterShape
        // stays null.
        if (config.hasKey("scatterShape"))
            scatterShape = Convert.stringToEnum(ScatterChart.ScatterShape.class, config.getString("scatterShape"));

        if (config.hasKey("scatterShapeHoleColor"))
            scatterShapeHoleColor = config.getInt("scatterShapeHoleColor");

        if (config.hasKey("scatterShapeHoleRadius"))
            scatterShapeHoleRadius = config.getInt("scatterShapeHoleRadius");

        // Converted to pixels here and truncated by the int cast. For example, 10 dp at a density
        // of 2.75 gives 27.5, which is stored as 27.
        if (config.hasKey("scatterShapeSize"))
            scatterShapeSize = (int) Utils.convertDpToPixel((float) config.getInt("scatterShapeSize"));

        if (config.hasKey("sliceSpace"))
            sliceSpace = config.getDouble("sliceSpace");

        if (config.hasKey("yValuePosition"))
            yValuePosition = getValuePosition(config.getString("yValuePosition"));

        if (config.hasKey("xValuePosition"))
            xValuePosition = getValuePosition(config.getString("xValuePosition"));

        if (config.hasKey("valueLineColor"))
            valueLineColor = config.getInt("valueLineColor");

        if (config.hasKey("valueLinePart1OffsetPercentage"))
            valueLinePart1OffsetPercentage = config.getDouble("valueLinePart1OffsetPercentage");

        if (config.hasKey("valueLinePart1Length"))
            valueLinePart1Length = config.getDouble("valueLinePart1Length");

        if (config.hasKey("valueLinePart2Length"))
            valueLinePart2Length = config.getDouble("valueLinePart2Length");

        if (config.hasKey("valueLineVariableLength"))
            valueLineVariableLength = config.getBoolean("valueLineVariableLength");

        if (config.hasKey("colors"))
            colors = Convert.toArrayInteger(config.getArray("colors"));

        if (config.hasKey("minmumPercentValue"))
            minmumPercentValue = config.getDouble("minmumPercentValue");

        if (config.hasKey("stackLabels"))
            stackLabels = Convert.toArrayString(config.getArray("stackLabels"));

        if (config.hasKey("highlightColor"))
            highlightColor = config.getInt("highlightColor");

        // Stored in dp as read. The pixel conversion happens only in the getter.
        if (config.hasKey("highlightLineDashLengths"))
            highlightLineDashLengths = Convert.toArrayListFloat(config.getArray("highlightLineDashLengths"));

        if (config.hasKey("highlightLineWidth"))
            highlightLineWidth = (float) config.getDouble("highlightLineWidth");

        if (config.hasKey("highlightEnabled"))
            highlightEnabled = config.getBoolean("highlightEnabled");

        // Both branches build a formatter, so getValueFormatter never returns null.
        if (config.hasKey("valueFormatter"))
            valueFormatter = new AXValueFormatter(config.getMap("valueFormatter"));
        else
            valueFormatter = new AXValueFormatter();

        if (config.hasKey("drawFilledEnabled"))
            drawFilledEnabled = config.getBoolean("drawFilledEnabled");

        if (config.hasKey("fillColor"))
            fillColor = config.getInt("fillColor");

        if (config.hasKey("currentPercentValue"))
            currentPercentValue = config.getDouble("currentPercentValue");

        if (config.hasKey("needleColor"))
            needleColor = config.getInt("needleColor");

        if (config.hasKey("selectXIndexes"))
            selectXIndexes = Convert.toArrayInteger(config.getArray("selectXIndexes"));

        if (config.hasKey("selectXStyle"))
            selectXStyle = AXSelectXStyle.convert(config.getMap("selectXStyle"));

        // selectXStyle and selectXStyles are read independently, so a config may set either one,
        // both or neither.
        if (config.hasKey("selectXStyles"))
            selectXStyles = AXSelectXStyle.convert(config.getArray("selectXStyles"));

        if (config.hasKey("holeRadiusPercent"))
            holeRadiusPercent = config.getDouble("holeRadiusPercent");

        if (config.hasKey("selectionShift"))
            selectionShift = config.getDouble("selectionShift");

        if (config.hasKey("entryLabelColor"))
            entryLabelColor = config.getInt("entryLabelColor");

        if (config.hasKey("drawEntryLabelsEnabled"))
            drawEntryLabelsEnabled = config.getBoolean("drawEntryLabelsEnabled");

        if (config.hasKey("valueTextColor"))
            valueTextColor = config.getInt("valueTextColor");

        if (config.hasKey("drawPercentsEnabled"))
            drawPercentsEnabled = config.getBoolean("drawPercentsEnabled");

        if (config.hasKey("drawCircleHoleEnabled"))
            drawCircleHoleEnabled = config.getBoolean("drawCircleHoleEnabled");

        if (config.hasKey("circleHoleRadius"))
            circleHoleRadius = config.getDouble("circleHoleRadius");

        if (config.hasKey("circleHoleColor"))
            circleHoleColor = config.getInt("circleHoleColor");

        if (config.hasKey("stackValueColors"))
            stackValueColors = Convert.toArrayInteger(config.getArray("stackValueColors"));

        if (config.hasKey("highlightCircleColor"))
            highlightCircleColor = config.getInt("highlightCircleColor");

        if (config.hasKey("highlightCircleRadius"))
            highlightCircleRadius = config.getDouble("highlightCircleRadius");

        if (config.hasKey("highlightTransparentCircleRadius"))
            highlightTransparentCircleRadius = config.getDouble("highlightTransparentCircleRadius");

        if (config.hasKey("highlightTransparentCircleColor"))
            highlightTransparentCircleColor = config.getInt("highlightTransparentCircleColor");

        if (config.hasKey("valueLineWidth"))
            valueLineWidth = config.getDouble("valueLineWidth");

        if (config.hasKey("fillValue"))
            fillValue = config.getDouble("fillValue");

        if (config.hasKey("fillGradientColors"))
            fillGradientColors = Convert.toArrayInteger(config.getArray("fillGradientColors"));

        if (config.hasKey("axisValueEnabled"))
            axisValueEnabled = config.getBoolean("axisValueEnabled");

        if (config.hasKey("axisValueColor"))
            axisValueColor = config.getInt("axisValueColor");

        if (config.hasKey("axisValueFont"))
            axisValueFont = new AXChartFont(config.getMap("axisValueFont"));

        if (config.hasKey("dashLineEnabled"))
            dashLineEnabled = config.getBoolean("dashLineEnabled");

        if (config.hasKey("lineDashLengths"))
            lineDashLengths = Convert.toArrayListFloat(config.getArray("lineDashLengths"));

        if (config.hasKey("valueColors"))
            valueColors = Convert.toArrayListInteger(config.getArray("valueColors"));

        if (config.hasKey("drawEnabledWithNullData"))
            drawEnabledWithNullData = config.getBoolean("drawEnabledWithNullData");

        if (config.hasKey("drawFilledEnabledWithNullData"))
            drawFilledEnabledWithNullData = config.getBoolean("drawFilledEnabledWithNullData");

        if (config.hasKey("otherVals")) {
            ReadableArray arr = config.getArray("otherVals");
            // Same dispatch as for yVals: a Map element type fills otherVals and an Array element
            // type fills otherValsStack. Any other type leaves both null.
            ReadableType type = Convert.getDataType(arr);
            if (type == ReadableType.Map)
                otherVals = Convert.toArrayMap(arr);
            else if (type == ReadableType.Array) {
                otherValsStack = Convert.toTwoArrayMap(arr);
            }
        }
    }

    /**
     * Maps "inside" and any unrecognised string to INSIDE_SLICE. Only "outside" gives
     * OUTSIDE_SLICE. equals is called on the literal, so a null position returns INSIDE_SLICE
     * instead of throwing.
     */
    private PieDataSet.ValuePosition getValuePosition(String position) {
        if ("inside".equals(position))
            return PieDataSet.ValuePosition.INSIDE_SLICE;
        else if ("outside".equals(position))
            return PieDataSet.ValuePosition.OUTSIDE_SLICE;

        return PieDataSet.ValuePosition.INSIDE_SLICE;
    }

    /**
     * 返回y轴对齐哪一侧
     */
    public YAxis.AxisDependency getAxisDependency() {
        // Only the exact string "left" selects LEFT. Null or any other string falls through to
        // RIGHT, even though the field's default is "left".
        if ("right".equals(axisDependency))
            return YAxis.AxisDependency.RIGHT;
        else if ("left".equals(axisDependency))
            return YAxis.AxisDependency.LEFT;

        return YAxis.AxisDependency.RIGHT;
    }

    /**
     * 返回曲线的强度
     */
    public float getCubicIntensity() {
        return (float) cubicIntensity;
    }

    /**
     * 返回曲线的点是否显示
     */
    public boolean isDrawCirclesEnabled() {
        return drawCirclesEnabled;
    }

    /**
     * 返回垂直高亮线是否显示
     */
    public boolean isDrawVerticalHighlightIndicatorEnabled() {
        return drawVerticalHighlightIndicatorEnabled;
    }

    /**
     * 返回水平高亮线是否显示
     */
    public boolean isDrawHorizontalHighlightIndicatorEnabled() {
        return drawHorizontalHighlightIndicatorEnabled;
    }

    /**
     * 返回曲线是否以曲线方式显示
     */
    public boolean isDrawCubicEnabled() {
        return drawCubicEnabled;
    }

    /**
     * 返回点的值是否显示在点上
     */
    public boolean isDrawValuesEnabled() {
        return drawValuesEnabled;
    }

    /**
     * 返回点的颜色，未设置时使用曲线颜色
     */
    public int getCircleColor() {
        // COLOR_NONE works as an unset marker here. With no circleColor key the data set color is
        // returned, so color=BLACK gives BLACK.
        return circleColor == ColorTemplate.COLOR_NONE ? color : circleColor;
    }

    /**
     * 返回点的半径
     */
    public float getCircleRadius() {
        return (float) circleRadius;
    }

    /**
     * 返回曲线宽度
     */
    public float getLineWidth() {
        return (float) lineWidth;
    }

    /**
     * 返回曲线颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * 返回曲线的标签
     */
    public String getLabel() {
        // Null and empty labels both come back as "", so callers always get a non-null string.
        return TextUtils.isEmpty(label) ? "" : label;
    }

    /**
     * 返回点的y值，并记录是否全为0
     */
    public double[] getYVals() {
        // Recomputes allZero on every call while yVals is set, and the loop stops at the first
        // nonzero value. For {0, 0, 3} it stops at index 2 and allZero becomes false. For {} it
        // stays true. When yVals is null the previous allZero is kept. The stored array itself is
        // returned, so changes made by the caller reach this object.
        if (yVals != null) {
            boolean zero = true;
            for (int i = 0; i < yVals.length; i++) {
                if (yVals[i] != 0) {
                    zero = false;
                    break;
                }
            }
            allZero = zero;
        }
        return yVals;
    }

    /**
     * 返回点的大小
     */
    public int getScatterShapeSize() {
        // Already in pixels, because the constructor did the conversion.
        return scatterShapeSize;
    }

    /**
     * 返回点的中间小孔半径
     */
    public int getScatterShapeHoleRadius() {
        // Returned as configured, with no dp conversion, unlike getScatterShapeSize.
        return scatterShapeHoleRadius;
    }

    /**
     * 返回点的中间小孔颜色
     */
    public int getScatterShapeHoleColor() {
        return scatterShapeHoleColor;
    }

    /**
     * 返回点的形状
     */
    public ScatterChart.ScatterShape getScatterShape() {
        return scatterShape;
    }

    /**
     * 返回间隔，限制在0到20之间
     */
    public float getSliceSpace() {
        // Clamps to the range 0 to 20: -3 gives 0, 7.5 stays 7.5 and 25 gives 20.
        return (float) Math.min(Math.max(0.f, sliceSpace), 20.f);
    }

    /**
     * 返回x值显示位置
     */
    public PieDataSet.ValuePosition getXValuePosition() {
        return xValuePosition;
    }

    /**
     * 返回y值显示位置
     */
    public PieDataSet.ValuePosition getYValuePosition() {
        return yValuePosition;
    }

    /**
     * 返回连接线颜色
     */
    public int getValueLineColor() {
        return valueLineColor;
    }

    /**
     * 返回连接线百分比
     */
    public float getValueLinePart1OffsetPercentage() {
        return (float) valueLinePart1OffsetPercentage;
    }

    /**
     * 返回连接线第一段长度
     */
    public float getValueLinePart1Length() {
        return (float) valueLinePart1Length;
    }

    public float getValueLinePart2Length() {
        return (float) valueLinePart2Length;
    }

    public boolean isValueLineVariableLength() {
        return valueLineVariableLength;
    }

    /**
     * 返回扇形颜色
     */
    public int[] getColors() {
        // Null when the colors key was absent. No default palette is supplied here.
        return colors;
    }

    /**
     * 返回隐藏值百分比
     */
    public float getMinmumPercentValue() {
        return (float) minmumPercentValue;
    }

    /**
     * 返回bar堆栈标签
     */
    public String[] getStackLabels() {
        return stackLabels;
    }

    /**
     * 返回bar堆栈值
     */
    public double[][] getYValsStack() {
        return yValsStack;
    }


    /**
     * 返回高亮线条宽度
     */
    public float getHighlightLineWidth() {
        // Returned as given, with no dp conversion, unlike the highlight dash lengths.
        return highlightLineWidth;
    }

    /**
     * 返回高亮虚线线段长度
     */
    public float[] getHighlightLineDashLengths() {
        if (highlightLineDashLengths == null)
            return null;

        // Converts a copy, so the stored dp lengths stay unchanged and repeated calls never
        // convert twice. For example, {4, 2} at density 2 returns {8, 4}.
        float[] values = new float[highlightLineDashLengths.length];
        System.arraycopy(highlightLineDashLengths, 0, values, 0, values.length);
        for (int i = 0; i < values.length; i++) {
            values[i] = Utils.convertDpToPixel(values[i]);
        }
        return values;
    }

    /**
     * 返回高亮颜色
     */
    public int getHighlightColor() {
        return highlightColor;
    }

    /**
     * 返回x轴标签
     */
    public String[] getXVals() {
        return xVals;
    }

    /**
     * 判断是否允许高亮
     */
    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    /**
     * 获取yVal
     */
    public float getYVal() {
        // Without the yVal key this returns Float NaN, because the NaN default survives the cast.
        return (float) yVal;
    }

    /**
     * 获取值格式化对象
     */
    public AXValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * 返回是否显示填充区域
     */
    public boolean isDrawFilledEnabled() {
        return drawFilledEnabled;
    }

    /**
     * 返回填充区域颜色
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * 返回当前百分比值
     */
    public float getCurrentPercentValue() {
        // NaN when currentPercentValue was not supplied, since the cast keeps NaN.
        return (float) currentPercentValue;
    }

    /**
     * 返回指针颜色
     */
    public int getNeedleColor() {
        return needleColor;
    }

    /**
     * 返回高亮的x
     */
    public int[] getSelectXIndexes() {
        return selectXIndexes;
    }

    /**
     * 返回高亮的样式
     */
    public LineDataSelectStyle getSelectXStyle() {
        return selectXStyle;
    }

    /**
     * 返回高亮的样式
     */
    public ArrayList<LineDataSelectStyle> getSelectXStyles() {
        return selectXStyles;
    }

    /**
     * 返回中间面积占比
     */
    public float getHoleRadiusPercent() {
        // Scales a fraction to a percentage, so 0.5 gives 50 and the default 0 gives 0.
        return (float) (holeRadiusPercent * 100.f);
    }

    /**
     * 返回偏移量
     */
    public float getSelectionShift() {
        return (float) selectionShift;
    }

    /**
     * 是否显示标签
     */
    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabelsEnabled;
    }

    /**
     * 返回标签颜色
     */
    public int getEntryLabelColor() {
        return entryLabelColor;
    }

    /**
     * 返回值文字颜色
     */
    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * 返回是否显示百分比
     */
    public boolean isDrawPercentsEnabled() {
        return drawPercentsEnabled;
    }

    /**
     * 返回是否显示中间圆孔
     */
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHoleEnabled;
    }

    /**
     * 返回大圆颜色
     */
    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /**
     * 返回大圆半径
     */
    public float getCircleHoleRadius() {
        return (float) circleHoleRadius;
    }

    /**
     * Meaningful only after getYVals has been called. Before that it returns the field default,
     * false.
     */
    public boolean isAllZero() {
        return allZero;
    }

    /**
     * 返回栈的值颜色
     */
    public int[] getStackValueColors() {
        return stackValueColors;
    }

    /**
     * 返回选中点中间圆小孔颜色
     */
    public int getHighlightTransparentCircleColor() {
        return highlightTransparentCircleColor;
    }

    /**
     * 返回中间圆半径
     */
    public float getHighlightTransparentCircleRadius() {
        return (float) highlightTransparentCircleRadius;
    }

    /**
     * 返回圆半径
     */
    public float getHighlightCircleRadius() {
        return (float) highlightCircleRadius;
    }

    /**
     * 返回圆颜色
     */
    public int getHighlightCircleColor() {
        return highlightCircleColor;
    }

    /**
     * 返回连接线宽度
     */
    public float getValueLineWidth() {
        return (float) valueLineWidth;
    }

    /**
     * 返回填充值
     */
    public double getFillValue() {
        // Returned as a double, not narrowed like most getters. It is NaN when fillValue was not
        // set.
        return fillValue;
    }

    /**
     * 返回渐变颜色
     */
    public int[] getFillGradientColors() {
        return fillGradientColors;
    }

    public boolean getAxisValueEnabled() {
        return axisValueEnabled;
    }

    public int getAxisValueColor() {
        return axisValueColor;
    }

    public AXChartFont getAxisValueFont() {
        return axisValueFont;
    }

    public boolean isDashLineEnabled() {
        return dashLineEnabled;
    }

    public float[] getLineDashLengths() {
        // Builds a new array of pixel values and leaves lineDashLengths in dp. For example, {5, 3}
        // at density 2 gives {10, 6}.
        float[] arr = new float[lineDashLengths.length];
        for (int i = 0; i < lineDashLengths.length; i++) {
            arr[i] = Utils.convertDpToPixel(lineDashLengths[i]);
        }
        return arr;
    }

    /**
     * 返回二维堆积图附加值
     */
    public HashMap<String, Object>[][] getOtherValsStack() {
        // Replaces a null with an empty array and keeps it, so every later call returns that same
        // instance instead of null.
        if (otherValsStack == null)
            otherValsStack = new HashMap[0][0];

        return otherValsStack;
    }

    /**
     * 返回一维堆积图附加值
     */
    public HashMap<String, Object>[] getOtherVals() {
        // Same lazy replacement as getOtherValsStack, with a one-dimensional empty array.
        if (otherVals == null)
            otherVals = new HashMap[0];

        return otherVals;
    }


    /**
     * 返回颜色列表
     */
    public List<Integer> getValueColors() {
        // Null when the valueColors key was absent.
        return valueColors;
    }

    public boolean isDrawFilledEnabledWithNullData() {
        return drawFilledEnabledWithNullData;
    }

    public boolean isDrawEnabledWithNullData() {
        return drawEnabledWithNullData;
    }
}
