/*
 * Configures the shared parts of the bar and line chart types, working on the chart and properties
 * objects that come from AXBaseChart. The base class hooks are extended here to add zoom and
 * scaling, the marker popup, a scope view, both Y axes with their limit lines, and an x-axis label
 * formatter. It also acts as the chart's own gesture listener. A long press switches to
 * drag-highlighting and blocks scrolling, and the end of a gesture turns drag-highlighting off
 * again.
 */
package com.selmelin.rnchart.basechart;

import android.content.Context;
import android.view.MotionEvent;

import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXData;
import com.selmelin.rnchart.basechart.properties.AXLimitLine;
import com.selmelin.rnchart.basechart.properties.AXMarkerPropTypes;
import com.selmelin.rnchart.basechart.properties.AXScopeViewPropTypes;
import com.selmelin.rnchart.basechart.properties.AXValueFormatter;
import com.selmelin.rnchart.basechart.properties.AXYAxisPropTypes;
import com.selmelin.rnchart.basechart.properties.AXZoomPropTypes;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.sharechart.extend.ChartMarkerView;
import com.github.mikephil.charting.sharechart.scope.ScopeView;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

public abstract class AXBarLineBaseChart<T extends BarLineChartBase> extends AXBaseChart<T> implements OnChartGestureListener {

    public AXBarLineBaseChart(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setDragEnabled(true);
        mChart.setDrawMarkers(true);
        mChart.setOnChartGestureListener(this);
    }

    @Override
    protected void chartConfig() {
        super.chartConfig();
        AXChartParameter parametercfg = properties.parameter;
        // Without a parameter block, zooming is locked on both axes.
        if (parametercfg == null) {
            mChart.setScaleYEnabled(false);
            mChart.setScaleXEnabled(false);
        } else {

            mChart.setHighlightAllEnabled(parametercfg.isHighlightAllEnabled());

            mChart.setScaleYEnabled(parametercfg.isScaleYEnabled());
            mChart.setScaleXEnabled(parametercfg.isScaleXEnabled());

            // Zoom is applied only when given, so an earlier zoom stays as it is when zoom is
            // absent.
            if (parametercfg.getZoom() != null) {
                AXZoomPropTypes zoomcfg = parametercfg.getZoom();
                mChart.setZoom(zoomcfg.getScaleX(), zoomcfg.getScaleY(), zoomcfg.getTransX(), zoomcfg.getTransY());
            }
        }
    }

    @Override
    protected void setMarker() {
        AXMarkerPropTypes markercfg = properties.marker;
        if (markercfg == null) {
            // Passing null removes any marker set by an earlier configuration.
            mChart.setChartMarkerView(null);
        } else {
            ChartMarkerView tempMarkerView = new ChartMarkerView(getContext(), markercfg.getType());

            tempMarkerView.setBorderColor(markercfg.getBorderColor());
            tempMarkerView.setColor(markercfg.getColor());
            tempMarkerView.setDrawAllTipsEnabled(markercfg.isDrawAllTipsEnabled());
            tempMarkerView.setXAxisLabelEnabled(markercfg.isXAxisLabelEnabled());
            tempMarkerView.setLabelEnabled(markercfg.isLabelEnabled());
            tempMarkerView.setNegativeColor(markercfg.getNegativeColor());
            tempMarkerView.setPositiveColor(markercfg.getPositiveColor());
            tempMarkerView.setZeroColor(markercfg.getZeroColor());
            tempMarkerView.setPercentEnabled(markercfg.isPercentEnabled());
            tempMarkerView.setShowSeparationLine(markercfg.isShowSeparationLine());
            tempMarkerView.setValueEnabled(markercfg.isValueEnabled());
            tempMarkerView.setLabelColor(markercfg.getLabelColor());
            tempMarkerView.setXAxisLabelColor(markercfg.getXAxisLabelColor());
            tempMarkerView.setBorderRadius(markercfg.getBorderRadius());
            tempMarkerView.setEnabled(markercfg.isEnabled());
            tempMarkerView.setMarkerValueFormat(markercfg.getValueTextFormat());

            AXChartFont font = markercfg.getFont();
            if (font != null) {
                tempMarkerView.setTextSize(font.getFontSize());
                tempMarkerView.setTypeFace(font.getTypeface());
            }

            mChart.setChartMarkerView(tempMarkerView);

        }
    }

    @Override
    protected void setOther() {
        // The base class's extra settings are applied before the scope view and the left and right
        // axes.
        super.setOther();
        setScopeView();
        setLeftYAxis();
        setRightYAxis();
    }

    private void setScopeView() {
        AXScopeViewPropTypes scopeviewcfg = properties.scopeview;
        if (scopeviewcfg == null) {
            // Without scopeview properties the chart's scope view is cleared; otherwise a new one
            // is attached and then configured.
            mChart.setScopeView(null);
        } else {
            ScopeView scopeView = new ScopeView();
            mChart.setScopeView(scopeView);
            scopeView.setEnabled(scopeviewcfg.isEnabled());
            scopeView.setViewHeight(scopeviewcfg.getHeight());
            scopeView.setTouchPointSize(scopeviewcfg.getThumbSize());
            scopeView.setTouchPointColor(scopeviewcfg.getThumbColor());
            scopeView.setSelectRectColor(scopeviewcfg.getSelectRectColor());
        }
    }

    protected void setLeftYAxis() {
        AXYAxisPropTypes axiscfg = properties.leftAxis;
        // A missing axis block hides that axis and leaves its other settings untouched.
        if (axiscfg == null) {
            mChart.getAxisLeft().setEnabled(false);
        } else {
            setYAxis(axiscfg, mChart.getAxisLeft());
        }
    }

    private void setRightYAxis() {
        AXYAxisPropTypes axiscfg = properties.rightAxis;
        if (axiscfg == null) {
            mChart.getAxisRight().setEnabled(false);
        } else {
            setYAxis(axiscfg, mChart.getAxisRight());
        }
    }

    /**
     * Copies one axis configuration onto a YAxis. The code treats certain values as "not set" and
     * leaves the library default in place for them: NaN for the min and max, -1 for the label
     * count and the line widths, 0 for the zero-line width, and ColorTemplate.COLOR_NONE for
     * colours.
     */
    private void setYAxis(AXYAxisPropTypes axiscfg, YAxis axis) {
        axis.setTitle(axiscfg.getTitle());
        axis.setTitlePosition(axiscfg.getTitlePosition());
        axis.setXTitleOffset(axiscfg.getXTitleOffset());
        axis.setYTitleOffset(axiscfg.getYTitleOffset());
        axis.setEnabled(axiscfg.isEnabled());
        axis.setDrawLabels(axiscfg.isDrawLabelsEnabled());
        axis.setPosition(axiscfg.getLabelPosition());
        // NaN means the limit is not fixed, so the chart keeps computing that bound from the data.
        if (!Float.isNaN(axiscfg.getCustomAxisMax())) {
            axis.setAxisMaximum(axiscfg.getCustomAxisMax());
        }
        if (!Float.isNaN(axiscfg.getCustomAxisMin())) {
            axis.setAxisMinimum(axiscfg.getCustomAxisMin());
        }
        if (axiscfg.getLabelCount() != -1) {
            // The second argument forces exactly this many labels instead of treating the count as
            // a guide.
            axis.setLabelCount(axiscfg.getLabelCount(), axiscfg.isForceLabelsEnabled());
        }
        axis.setTextColor(axiscfg.getLabelTextColor());

        if (axiscfg.getLabelFont() != null) {
            axis.setTextSize(axiscfg.getLabelFont().getFontSize());
            axis.setTypeface(axiscfg.getLabelFont().getTypeface());
        }

        axis.setDrawGridLines(axiscfg.isDrawGridLinesEnabled());
        axis.setDrawAxisLine(axiscfg.isDrawAxisLineEnabled());
        axis.setDrawZeroLine(axiscfg.isDrawZeroLineEnabled());
        if (axiscfg.getZeroLineColor() != ColorTemplate.COLOR_NONE) {
            axis.setZeroLineColor(axiscfg.getZeroLineColor());
        }
        if (axiscfg.getZeroLineWidth() != 0) {
            axis.setZeroLineWidth(axiscfg.getZeroLineWidth());
        }
        if (axiscfg.getAxisLineColor() != ColorTemplate.COLOR_NONE) {
            axis.setAxisLineColor(axiscfg.getAxisLineColor());
        }
        if (axiscfg.getAxisLineWidth() != -1) {
            axis.setAxisLineWidth(axiscfg.getAxisLineWidth());
        }
        if (axiscfg.getGridLineWidth() != -1) {
            axis.setGridLineWidth(axiscfg.getGridLineWidth());
        }
        // 文字格式化
        if (axiscfg.getValueFormatter() != null) {
            axis.setValueFormatter(new ChartYValueFormatter(axiscfg.getValueFormatter()));
        } else {
            // A formatter is always installed, so an axis with no formatter config still gets a
            // fresh default one instead of keeping one from an earlier configuration.
            axis.setValueFormatter(new ChartYValueFormatter(new AXValueFormatter()));
        }

        if (axiscfg.isDrawGridDashEnabled()) {
            // 设置点线型网格
            float lineLength = Utils.convertDpToPixel(2f);
            float spaceLength = Utils.convertDpToPixel(2f);
            float phase = Utils.convertDpToPixel(2f);

            axis.enableGridDashedLine(lineLength, spaceLength, phase);
        }

        if (axiscfg.getGridLineColor() != ColorTemplate.COLOR_NONE) {
            axis.setGridColor(axiscfg.getGridLineColor());
        }

        // The title font is read without a null check, so every axis config used here must supply
        // one.
        AXChartFont font = axiscfg.getTitleFont();
        axis.setTitleSize(font.getFontSize());
        axis.setTitleTypeface(font.getTypeface());
        axis.setTitleColor(axiscfg.getTitleTextColor());

        axis.setInverted(axiscfg.isInverted());

        AXLimitLine[] limitLines = axiscfg.getLimitLines();
        // Old lines are cleared before rebuilding, so calling this again replaces the limit lines
        // instead of adding duplicates.
        axis.removeAllLimitLines();

        for (int i = 0; i < limitLines.length; i++) {
            AXLimitLine llcfg = limitLines[i];
            LimitLine ll = new LimitLine(llcfg.getLimit(), llcfg.getLabel());
            ll.setLabelPosition(llcfg.getLabelPosition());
            ll.setLineColor(llcfg.getLineColor());
            ll.setLineWidth(llcfg.getLineWidth());
            ll.setXOffset(llcfg.getXOffset());
            ll.setYOffset(llcfg.getYOffset());
            ll.setEnabled(llcfg.isEnabled());

            ll.setTextSize(llcfg.getTextFont().getFontSize());
            ll.setTypeface(llcfg.getTextFont().getTypeface());
            if (llcfg.isDashLineEnabled()) {
                float mLineLength = 4f;
                float mSpaceLength = 2f;
                float mPhase = 0f;
                // The 4dp dash and 2dp gap are converted to pixels; the phase of 0 needs no
                // conversion.
                ll.enableDashedLine(Utils.convertDpToPixel(mLineLength), Utils.convertDpToPixel(mSpaceLength), mPhase);
            }
            if (llcfg.getTextColor() != ColorTemplate.COLOR_NONE) {
                ll.setTextColor(llcfg.getTextColor());
            }

            axis.addLimitLine(ll);
        }
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        mChart.setHighlightPerDragEnabled(false);
        if (lastPerformedGesture == ChartTouchListener.ChartGesture.NONE) {
            mChart.enableScroll();
        }
    }

    @Override
    public void onChartLongPressed(MotionEvent me) {
        mChart.disableScroll();
        mChart.setHighlightPerDragEnabled(true);
        mChart.highlightValue(mChart.getHighlightByTouchPoint(me.getX(), me.getY()));
    }

    @Override
    protected void setData() {
        super.setData();
        AXData data = properties.data;
        // The x-axis formatter is replaced only when data, its data sets and its x values are all
        // present; otherwise the current formatter is kept.
        if (data != null
                && data.getDataSets() != null
                && data.getXVals() != null) {
            mChart.getXAxis().setValueFormatter(new AXDateFormatter(data.getXVals()));
        }
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {

    }

    @Override
    public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartDoubleTapped(MotionEvent me) {
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

    }
}
