/*
 * Turns parsed chart properties into a pie chart view. setOther copies chart-wide parameters and
 * keeps the transparent-circle radius and edge insets in fields. setMarker installs or clears the
 * tip view. setData turns each data set's y values, x labels and extra maps into pie entries, then
 * gives them colors, formatters and value-line settings. setHighlight selects a default slice.
 * setData and its helper setPieline read the fields that setOther fills, so those values only take
 * effect when setOther has run before setData. Each entry's x is its index, and the
 * default-highlight bound check relies on that.
 */
package com.selmelin.rnchart.basechart.chartmanager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import com.selmelin.rnchart.R;
import com.selmelin.rnchart.basechart.AXBaseChart;
import com.selmelin.rnchart.basechart.ChartYValueFormatter;
import com.selmelin.rnchart.basechart.XPiePercentFormatter;
import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXDataSet;
import com.selmelin.rnchart.basechart.properties.AXMarkerPropTypes;
import com.selmelin.rnchart.basechart.properties.AXSelectHighlight;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.sharechart.extend.XPieChartMarkerView;
import com.github.mikephil.charting.sharechart.xpie.IXPieDataSet;
import com.github.mikephil.charting.sharechart.xpie.XPieChart;
import com.github.mikephil.charting.sharechart.xpie.XPieData;
import com.github.mikephil.charting.sharechart.xpie.XPieDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class AXXPieChart extends AXBaseChart<XPieChart> {
    /**
     * Default palette, loaded from resources in init and used for any data set that brings no
     * colors of its own.
     */
    private int[] mColors;
    /**
     * Edge insets from the parameters. When null, setPieline may pick its own padding for outside
     * labels.
     */
    private RectF mEdge;

    public AXXPieChart(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mColors = getResources().getIntArray(R.array.pieColors);
    }

    @Override
    protected XPieChart getChartInitial(Context context) {
        return new XPieChart(context);
    }

    /**
     * Stored by setOther and applied only to the first data set in setData. It stays 0 if no
     * parameters were given.
     */
    private float transparentColorRadius;
    @Override
    protected void setMarker(){
        AXMarkerPropTypes marker = properties.marker;
        // A null marker removes any marker view set earlier, so clearing the prop also clears the
        // tips.
        if(marker == null) {
            mChart.setChartMarkerView(null);
            return;
        }
        XPieChartMarkerView markerView = new XPieChartMarkerView(getContext(),marker.getType());
        markerView.setBorderColor(marker.getBorderColor());
        markerView.setColor(marker.getColor());
        markerView.setDrawAllTipsEnabled(marker.isDrawAllTipsEnabled());
        markerView.setXAxisLabelEnabled(marker.isXAxisLabelEnabled());
        markerView.setLabelEnabled(marker.isLabelEnabled());
        markerView.setNegativeColor(marker.getNegativeColor());
        markerView.setPositiveColor(marker.getPositiveColor());
        markerView.setZeroColor(marker.getZeroColor());
        markerView.setPercentEnabled(marker.isPercentEnabled());
        markerView.setShowSeparationLine(marker.isShowSeparationLine());
        markerView.setValueEnabled(marker.isValueEnabled());
        markerView.setLabelColor(marker.getLabelColor());
        markerView.setXAxisLabelColor(marker.getXAxisLabelColor());
        markerView.setBorderRadius(marker.getBorderRadius());
        markerView.setEnabled(marker.isEnabled());
        markerView.setMarkerValueFormat(marker.getValueTextFormat());
        AXChartFont font = marker.getFont();
        // Without a font the marker keeps its own text size and typeface.
        if(font != null){
            markerView.setTextSize(font.getFontSize());
            markerView.setTypeFace(font.getTypeface());
        }
        mChart.setChartMarkerView(markerView);
    }

    @Override
    public void setOther() {
        // Runs before the parameter check, so markers are drawn even when no parameters are given.
        mChart.setDrawMarkers(true);
        AXChartParameter propTypes = properties.parameter;
        if (propTypes == null) return;
        this.transparentColorRadius = propTypes.getTransparentCircleRadiusPercent();
        mChart.setDrawCenterText(propTypes.isDrawCenterTextEnabled()); // 是否画中心文字
        mChart.setCenterText(propTypes.getCenterText()); // 设置中心文字
        mChart.setCenterTextColor(propTypes.getCenterTextColor());
        // -1 means the key was not set, so the chart keeps its current rotation.
        if (propTypes.getRotationAngle() != -1f) mChart.setRotationAngle(propTypes.getRotationAngle()); // 设置顶点位置
        mChart.setRotationEnabled(propTypes.isRotationEnabled());
        mChart.setDrawSlicesUnderHole(propTypes.isDrawSlicesUnderHoleEnabled());
        mChart.setPieSpace(propTypes.getXPieSpace());
        // Kept rather than applied here, because setPieline decides between these insets and
        // automatic padding.
        this.mEdge = propTypes.getEdgeInsets();
        // Typeface and size are only changed when a center-text font is given.
        if(propTypes.getCenterTextFont() != null) {
            mChart.setCenterTextTypeface(propTypes.getCenterTextFont().getTypeface());
            mChart.setCenterTextSize(propTypes.getCenterTextFont().getFontSize());
        }
    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = properties.data;
        // With no data or no data sets, nothing beyond super.setData is applied.
        if(data == null || data.getDataSets().size() == 0) return;
        AXChartFont valueFont = data.getValueFont();
        ArrayList<AXDataSet> dataSets = data.getDataSets();
        int setCount = dataSets.size();
        ArrayList<IXPieDataSet> dataSets_new = new ArrayList<>();
        for (int i = 0; i < setCount; i++) {
            AXDataSet dataSet = dataSets.get(i);
            String[] xVals = dataSet.getXVals();
            // Labels are matched by index. Entries past the end of xVals get an empty label, and
            // so does every entry when xVals is null.
            int amount = xVals == null ? 0 : xVals.length;
            ArrayList<PieEntry> yVals = new ArrayList<>();
            HashMap<String,Object>[] mObj = dataSet.getOtherVals();
            double[] yValue = dataSet.getYVals();
            boolean allZeroValue = dataSet.isAllZero();
            for (int j = 0; j < yValue.length; j++) {
                // An all-zero set gets value 1 for every slice, so the slices come out equal. The
                // formatters below still receive the real y values and the all-zero flag, so they
                // can show the original numbers.
                float value = allZeroValue ? 1f :(float) yValue[j];
                // Entries past the end of otherVals carry null data.
                HashMap<String, Object> obj = j < mObj.length ? mObj[j] : null;
                PieEntry entry = new PieEntry(value, j >= amount ? "" : xVals[j], obj);
                // The x value is the entry's index, so the default-highlight check can compare x
                // with the entry count.
                entry.setX(j);
                yVals.add(entry);
            }
            XPieDataSet set = new XPieDataSet(yVals, dataSet.getLabel());
            set.setHidenPercentValue(dataSet.getMinmumPercentValue());
            // A hole is drawn only when the radius is non-zero. It is filled with transparent
            // color.
            set.setDrawHoleEnabled(dataSet.getHoleRadiusPercent() != 0f);
            set.setHoleRadius(dataSet.getHoleRadiusPercent()); // 设置饼状图中间的镂空大小
            set.setHoleColor(Color.TRANSPARENT);
            // The translucent white ring is only set on the first data set.
            if(i == 0){
                set.setTransparentCircleRadius(transparentColorRadius);
                set.setTransparentCircleColor(Color.WHITE);
                set.setTransparentCircleAlpha(125);
            }
            set.setDrawPercentsEnabled(dataSet.isDrawPercentsEnabled()); // 设置百分比显示
            set.setValueFormatter(new ChartYValueFormatter(dataSet.getValueFormatter(),dataSet.getYVals(),allZeroValue));
            // Null or empty dataset colors fall back to the default palette. This keeps the
            // palette non-empty for the modulo in setPieColors.
            setPieColors(set,dataSet.getColors() == null || dataSet.getColors().length == 0 ? mColors : dataSet.getColors());
            set.setDrawValues(dataSet.isDrawValuesEnabled()); // 设置是否显示数值
            set.setSelectionShift(dataSet.getSelectionShift());
            setPieline(dataSet, set);
            set.setDrawEntryLabelsEnabled(dataSet.isDrawEntryLabelsEnabled()); //是否显示名字
            set.setEntryLabelsColor(dataSet.getEntryLabelColor());
            set.setValueTextColor(dataSet.getValueTextColor());
            if(valueFont != null){
                set.setValueTextSize(valueFont.getFontSize());//设置饼状图显示字体大小
                set.setValueTypeface(valueFont.getTypeface());//设置饼状图上显示的字体样式
            }
            set.setPercentFormatter(new XPiePercentFormatter(dataSet.getValueFormatter(),allZeroValue));
            dataSets_new.add(set);
        }
        XPieData lineData = new XPieData(dataSets_new);
        mChart.setData(lineData);
    }

    private void setPieColors(XPieDataSet set,int[] colors) {
        // One color per entry, cycling through the palette: 3 colors over 5 entries gives
        // c0,c1,c2,c0,c1. An empty palette is replaced by the default one before this.
        int[] customColors = new int[set.getValues().size()];
        for(int i= 0;i<customColors.length;i++){
            customColors[i] = colors[(i % colors.length)];
        }
        set.setColors(customColors);
    }

    private void setPieline(AXDataSet dataSet, XPieDataSet set) {
        set.setSliceSpace(dataSet.getSliceSpace());//设置饼状图每块直接的间隙
        set.setYValuePosition(dataSet.getYValuePosition());
        set.setXValuePosition(dataSet.getXValuePosition());
        // A zero length leaves the data set's own default in place. The same applies to the second
        // length and the line width below.
        if(dataSet.getValueLinePart1Length() != 0f)set.setValueLinePart1Length(dataSet.getValueLinePart1Length());//设置连接线第一段的长度
        if(dataSet.getValueLinePart2Length() != 0f)set.setValueLinePart2Length(dataSet.getValueLinePart2Length());
        set.setValueLinePart1OffsetPercentage(dataSet.getValueLinePart1OffsetPercentage());
        set.setValueLineColor(dataSet.getValueLineColor());
        set.setValueLineVariableLength(dataSet.isValueLineVariableLength());
        if(dataSet.getValueLineWidth() != 0f)set.setValueLineWidth(dataSet.getValueLineWidth());//设置连接线的宽度
        // Called once per data set. When insets are given they always win. Otherwise the first set
        // that draws values outside its slices sets padding of 20,5,20,5, and later sets never
        // undo it. If no set qualifies, no offsets are set here.
        if (dataSet.isDrawValuesEnabled() && (dataSet.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE || dataSet.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) && mEdge == null) {
            mChart.setExtraOffsets(20,5,20,5);
        } else if(mEdge != null){
            mChart.setExtraOffsets(mEdge.left,mEdge.top,mEdge.right,mEdge.bottom);
        }
    }

    @Override
    protected void setHighlight(){
        // No parameters means no default highlight.
        AXChartParameter propTypes = properties.parameter;
        if (propTypes == null) return;
        if (propTypes.getDefaultHighlightIndex()!=null) {
            AXSelectHighlight highlight = propTypes.getDefaultHighlightIndex();
            ChartData mChartData = mChart.getData();
            // Returns early when setData has not put data on the chart yet.
            if (mChartData == null) return;
            IDataSet iDataSet = mChartData.getDataSetByIndex(highlight.getDataSetIndex());
            // Entry x equals its index, so an x at or beyond the count is skipped. For example,
            // with 4 entries, x = 4 selects nothing.
            if(highlight.getX() >= iDataSet.getEntryCount()) return;
            Highlight highlight1 = new Highlight(highlight.getX(), highlight.getDataSetIndex(), highlight.getStackIndex());
            mChart.highlightValues(new Highlight[]{highlight1});
        }
    }
}
