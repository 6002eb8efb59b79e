/*
 * Wraps a chart view of type T in a FrameLayout and applies a WrapParameter bundle of React props
 * to it. init builds the chart through the subclass factory getChartInitial and adds it as a child
 * view. setPerperites stores the bundle, then runs the configuration steps in a fixed order:
 * general parameters, animation, legend, x axis, marker, other settings, data, and last the
 * default highlight. setHighlight reads the chart's current data, so it must come after setData.
 * Every step reads the shared properties field, so setPerperites must run before any of them, and
 * apply only triggers a redraw.
 */
package com.selmelin.rnchart.basechart;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.selmelin.rnchart.basechart.properties.AXChartFont;
import com.selmelin.rnchart.basechart.properties.AXChartLegend;
import com.selmelin.rnchart.basechart.properties.AXChartParameter;
import com.selmelin.rnchart.basechart.properties.AXSelectHighlight;
import com.selmelin.rnchart.basechart.properties.AXXAxisPropTypes;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

abstract public class AXBaseChart<T extends Chart> extends FrameLayout {

    /**
     * Holds the bundle from the last setPerperites call. The steps below dereference it without a
     * null check, so they must not be called before it is set.
     */
    protected WrapParameter properties;
    /**
     * Created once in init. Every configuration step writes to this one view.
     */
    protected T mChart;
    public AXBaseChart(Context context) {
        super(context);
        init(context);

    }

    /**
     * Runs from the constructor, before any subclass field initializer or subclass constructor
     * body. getChartInitial therefore cannot rely on subclass state. The empty no-data text keeps
     * the library placeholder hidden until props arrive.
     */
    protected void init(Context context) {
        mChart = getChartInitial(context);
        addView(mChart);
        mChart.setNoDataText("");

    }
    abstract protected T getChartInitial(Context context);

    /**
     * Order matters: setData may replace the chart data, and setHighlight looks up entries in that
     * data afterward.
     */
    public void setPerperites(WrapParameter properties) {
        this.properties  = properties;
        chartConfig();
        setAnimate();
        setLegend();
        setXAxis();
        setMarker();
        setOther();
        setData();
        setHighlight();
    }
    //子类需重写
    protected void setMarker() {

    }
    //子类需重写
    protected void  setOther() {

    }

    /**
     * If no parameter section was sent, tap highlighting is switched off. Otherwise the edge
     * insets, when present, become extra offsets in left, top, right, bottom order, and tap
     * highlighting follows the prop.
     */
    protected void chartConfig() {
        AXChartParameter param = this.properties.parameter;
        if (param == null) {
            mChart.setHighlightPerTapEnabled(false);
            return;
        }
        RectF edgeInset = param.getEdgeInsets();
        if (edgeInset != null) {
            mChart.setExtraOffsets(edgeInset.left, edgeInset.top, edgeInset.right, edgeInset.bottom);
        }
        mChart.setHighlightPerTapEnabled(param.isHighlightPerTapEnabled());
    }

    /**
     * Applies an initial highlight chosen by data index, data set index, entry position and stack
     * index. Any lookup that fails clears all highlights instead, so a stale highlight never
     * remains.
     */
    protected void setHighlight() {
        AXChartParameter param = this.properties.parameter;
        if (param == null) return;
        if (param.getDefaultHighlightIndex() != null) {
            AXSelectHighlight highlight = param.getDefaultHighlightIndex();
            ChartData data = null;
            Chart chartView = mChart;
            // Only a combined chart uses dataIndex to choose among its sub-data. For example,
            // dataIndex 2 with just line and bar data gives count 2, leaves data null and clears
            // the highlight. Other charts ignore dataIndex when looking up data.
            if (chartView instanceof CombinedChart && ((CombinedChart) chartView).getCombinedData() != null) {
                List<BarLineScatterCandleBubbleData> allData = ((CombinedChart) chartView).getCombinedData().getAllData();
                int count = allData.size();
                if (count != 0 &&  count > highlight.getDataIndex()) {
                     data = allData.get(highlight.getDataIndex());
                }
            }else {
                data = chartView.getData();
            }
            if (data == null) {
                mChart.highlightValues(null);
                return;
            }

            IDataSet set = data.getDataSetByIndex(highlight.getDataSetIndex());
            if (set == null) {
                mChart.highlightValues(null);
                return;
            }
            if (highlight.getX() >= set.getEntryCount()) {
                mChart.highlightValues(null);
                return;
            }
            // The prop's x is an entry position, not an x value. For x = 3 the fourth entry is
            // read, and its own x value goes into the Highlight, so uneven x spacing does not
            // shift the selection.
            Entry entry = set.getEntryForIndex(highlight.getX());
            Highlight hig = new Highlight(entry.getX(), highlight.getDataSetIndex(), highlight.getStackIndex());
            // Records which sub-data the highlight belongs to, which a combined chart needs to
            // resolve it.
            hig.setDataIndex(highlight.getDataIndex());
            mChart.highlightValues(new Highlight[]{hig});
        }
    }

    /**
     * The base version only toggles the no-data message: it shows a message when the data section
     * is null and hides it otherwise. invalidate makes the message appear right away.
     */
    protected void setData() {
        if (this.properties.data == null) {
            mChart.setNoDataText("暂无数据");
            mChart.invalidate();

        }else {
            mChart.setNoDataText("");
        }
    }

    protected  void setXAxis() {
        AXXAxisPropTypes props = this.properties.xAxis;
        if (props == null) return;
        XAxis axis = mChart.getXAxis();
        axis.setEnabled(props.isEnabled());
        axis.setTitle(props.getTitle());
        axis.setTitlePosition(props.getTitlePosition());
        axis.setXTitleOffset(props.getXTitleOffset());
        axis.setYTitleOffset(props.getYTitleOffset());
        axis.setLabelRotationAngle (props.getLabelRotationAngle());
        axis.setLabelCount(props.getLabelCount(), props.isForceLabelsEnabled());
        axis.setPosition(props.getLabelPosition());
        axis.setDrawGridLines(props.isDrawGridLinesEnabled());
        axis.setDrawAxisLine(props.isDrawAxisLineEnabled());
        axis.setAvoidFirstLastClipping(props.isAvoidFirstLastClippingEnabled());
        axis.setDrawLabels(props.isDrawLabelsEnabled());

        // -1 marks an unset width, leaving the library default in place. The same convention is
        // used for the axis line width below.
        if(props.getGridLineWidth() != -1) {
            axis.setGridLineWidth(props.getGridLineWidth());
        }
        if (props.isDrawGridDashEnabled()) {
            // Dash length, gap and phase are all 2dp, converted to pixels for the current screen
            // density.
            float dash = Utils.convertDpToPixel(2.f);
            axis.enableGridDashedLine(dash, dash, dash);
        }
        // COLOR_NONE marks an unset color, so the axis keeps its current grid color.
        if (props.getGridLineColor() != ColorTemplate.COLOR_NONE) {
            axis.setGridColor(props.getGridLineColor());
        }
        axis.setTextColor(props.getLabelTextColor());

        if (props.getAxisLineWidth() != -1) {
            axis.setAxisLineWidth(props.getAxisLineWidth());
        }

        if (props.getAxisLineColor() != ColorTemplate.COLOR_NONE) {
            axis.setAxisLineColor(props.getAxisLineColor());
        }


        // NaN marks an unset value for both offsets and for the custom minimum and maximum.
        if (!Float.isNaN(props.getYOffset())){
            axis.setYOffset(props.getYOffset());
        }

        if (!Float.isNaN(props.getXOffset())) {
            axis.setXOffset(props.getXOffset());
        }

        if(!Float.isNaN(props.getCustomAxisMin())){
            axis.setAxisMinimum(props.getCustomAxisMin());
        }

        if(!Float.isNaN(props.getCustomAxisMax())){
            axis.setAxisMaximum(props.getCustomAxisMax());
        }


        AXChartFont chartfont = props.getLabelFont();
        if (chartfont != null) {
            axis.setTextSize(chartfont.getFontSize());
            axis.setTypeface(chartfont.getTypeface());
        }

        AXChartFont titleFont = props.getTitleFont();
        axis.setTitleSize(titleFont.getFontSize());
        axis.setTitleTypeface(titleFont.getTypeface());
        axis.setTitleColor(props.getTitleTextColor());
        // A granularity of 1 keeps labels at least one unit apart, so they fall on whole indexes.
        // This matches formatters such as AXDateFormatter, which truncate the value to a list
        // index.
        axis.setGranularity(1.0f);

    }

    /**
     * When the prop disables the legend, the method returns right after disabling it, and the
     * other legend settings keep their previous values.
     */
    protected  void setLegend() {
        AXChartLegend propstype = this.properties.legend;
        if (propstype == null) return;
        Legend chartLegend = mChart.getLegend();
        chartLegend.setEnabled(propstype.isEnabled());
        if (!propstype.isEnabled()) return;
        chartLegend.setWordWrapEnabled(propstype.isWordWrapEnabled());
        chartLegend.setXOffset(propstype.getXOffset());
        chartLegend.setYOffset(propstype.getYOffset());
        chartLegend.setYEntrySpace(propstype.getYEntrySpace());
        // -1 leaves the library's horizontal entry spacing unchanged.
        if (propstype.getXEntrySpace() != -1) {
            chartLegend.setXEntrySpace(propstype.getXEntrySpace());
        }
         chartLegend.setDirection(propstype.getDirection());
        if (propstype.getTextColor() != ColorTemplate.COLOR_NONE) {
                chartLegend.setTextColor(propstype.getTextColor());
        }
        chartLegend.setForm(propstype.getForm());
        chartLegend.setDrawInside(propstype.isDrawInside());
        if(propstype.getHorizontalAlignment() !=  null) {
            chartLegend.setHorizontalAlignment(propstype.getHorizontalAlignment());
        }
        if (propstype.getVerticalAlignment() != null) {
                chartLegend.setVerticalAlignment(propstype.getVerticalAlignment());
        }

        if (propstype.getOrientation() != null) {
                chartLegend.setOrientation(propstype.getOrientation());
        }
        AXChartFont tempFont = propstype.getFont();

        if (tempFont != null) {
                chartLegend.setTextSize(tempFont.getFontSize());
                chartLegend.setTypeface(tempFont.getTypeface());
        }
    }

    /**
     * Chooses the animation from the two durations, using the same easing for both axes. If both
     * are positive, animateXY runs. If only one is positive, only that axis animates; for example,
     * x 0 and y 500 gives animateY(500). If neither is positive, nothing animates even when
     * animate is on.
     */
    private void setAnimate() {
        AXChartParameter param = this.properties.parameter;
        if (param == null) return;
        if (param.isAnimate()) {
            int xduration = param.getXAxisDuration();
            int yduration = param.getYAxisDuration();
            Easing.EasingOption option = param.getEasingOption();
            ChartAnimator animator = mChart.getAnimator();
            if (xduration > 0 && yduration > 0) {
                animator.animateXY(xduration, yduration, option, option);
            }else if (xduration > 0) {
                animator.animateX(xduration, option);
            }else if (yduration > 0) {
                animator.animateY(yduration, option);
            }
        }
    }



    /**
     * Forwards the listener to the inner chart, which fires the selection callbacks.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mChart.setOnChartValueSelectedListener(listener);
    }

    /**
     * Called by the manager after setPerperites so that the new settings are drawn.
     */
    public void apply() {
        mChart.invalidate();
    }

}
