/*
 * Holds the gauge's axis settings: tick length in pixels, and an ordered list of coloured ranges.
 * The cumulative fractions of those ranges map a progress fraction to a colour. Adding ranges
 * recalculates every range's share against the running total and moves the axis maximum to that
 * total. The form fields carry legend styling. The axis starts disabled, spanning 0 to 100.
 */
package com.github.mikephil.charting.sharechart.gauge;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

/**
 * Description :半圆开口仪表盘控制
 */
public class GaugeAxis extends AxisBase {

    /**
     * Stored already converted to pixels by setAxisLineLength.
     */
    private float axisLineLength;
    private ArrayList<GaugeRange> rangeList;
    /**
     * Sum of every range's num. It is the denominator for each range's share and becomes the axis
     * maximum.
     */
    private float total = 0;

    private Legend.LegendForm mForm = Legend.LegendForm.DEFAULT;
    private float mFormSize = Float.NaN;
    private float mFormLineWidth = Float.NaN;
    private DashPathEffect mFormLineDashEffect = null;

    public GaugeAxis() {
        super();
        setAxisLineLength(10f);
        rangeList = new ArrayList<>();
        // Defaults used until ranges are added, at which point the maximum becomes the range
        // total.
        mAxisMaximum = 100f;
        mAxisMinimum = 0f;
        mEnabled = false;
    }

    /**
     * 获取刻度线长度
     * @return val
     **/
    public float getAxisLineLength() {
        return axisLineLength;
    }

    /**设置刻度线长度
     * 单位dp
     * @param val val
     **/
    public void setAxisLineLength(float val) {
        this.axisLineLength = Utils.convertDpToPixel(val);
    }

    @Override
    public void setLabelCount(int count) {
        super.setLabelCount(count);
        // Marks the count as forced, so axis computation uses exactly that many labels rather than
        // choosing its own.
        mForceLabels = true;
    }

    /**添加一个范围
     * @param color
     * @param num
     **/
    public void addRange(int color,float num){
        this.total +=num;
        rangeList.add(new GaugeRange(color,num));
        // Every range's fractions are recomputed because the total has changed. For example, after
        // adding 30 then 70, the shares become 0.3 and 0.7 and the cumulative ends become 0.3 and
        // 1.0.
        calRange();
        mAxisMaximum = total;
    }

    /**
     * 清楚数据
     **/
    public void clearRange(){
        // Zeroing total lets the next addRange or putAllRange start summing afresh.
        total = 0f;
        rangeList.clear();
    }

    public void putAllRange(float[] mNums, int[] colors) {
        // Adds onto the existing total and list, so clearRange is needed first to replace ranges
        // rather than append them. colors needs at least as many items as mNums.
        for (int i = 0; i < mNums.length; i++) {
            total += mNums[i];
        }

        float value;
        float progress = 0f;
        GaugeRange range;
        for (int i = 0; i < mNums.length; i++) {
            range = new GaugeRange(colors[i],mNums[i]);
            range.percent = range.num/total;
            progress += range.num;
            value = progress/total;
            range.valuePercent = value;
            rangeList.add(range);
        }

        // Recomputes fractions over the whole list, including any earlier ranges, against the new
        // total.
        calRange();
        mAxisMaximum = total;
    }

    public ArrayList<GaugeRange> getRangeList() {
        return rangeList;
    }

    private void calRange(){
        int size = rangeList.size();
        float preNum = 0f;
        GaugeRange object;
        for(int i = 0; i < size; i++){
            object = rangeList.get(i);
            object.percent = object.num/total;
            preNum += object.num;
            // valuePercent is the cumulative end of this range as a fraction of the total.
            object.valuePercent = preNum/total;
        }
    }

    /**获取颜色
     * @param value
     **/
    public int getRangeColor(float value){
        // value is a fraction of the total and is compared with each range's cumulative end; the
        // first range reaching it wins. With ranges 30 and 70, 0.2 gives the first colour and 0.5
        // the second. Above 1, or with no ranges, the result is COLOR_NONE.
        int size = rangeList.size();

        for(int i = 0; i < size ;i++){
            if(rangeList.get(i).valuePercent>=value){
                GaugeRange chartAxisRange = rangeList.get(i);
                return chartAxisRange.color;
            }
        }

        return ColorTemplate.COLOR_NONE;
    }

    public Legend.LegendForm getForm() { return mForm; }
    public void setForm(Legend.LegendForm form) { this.mForm = form; }

    public float getFormSize() { return mFormSize; }
    public void setFormSize(float formSize) { this.mFormSize = formSize; }

    public float getFormLineWidth() { return mFormLineWidth; }
    public void setFormLineWidth(float formLineWidth) { this.mFormLineWidth = formLineWidth; }

    public DashPathEffect getFormLineDashEffect() { return mFormLineDashEffect; }
    public void setFormLineDashEffect(DashPathEffect dashPathEffect) {
        this.mFormLineDashEffect = dashPathEffect;
    }
}
