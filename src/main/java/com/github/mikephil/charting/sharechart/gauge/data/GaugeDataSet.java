/*
 * Stores one gauge's entries together with the styling the gauge renderer reads: highlight line,
 * where the value and label sit relative to the circle center, label size and color, and x/y
 * offsets. Size, width and offset setters take dp and store pixels through Utils.convertDpToPixel,
 * while color and position setters store their argument as is. Offset getters return the same
 * MPPointF instance the setters write into, so a caller holding that point sees later changes.
 */
package com.github.mikephil.charting.sharechart.gauge.data;

import android.graphics.Color;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.util.Arrays;
import java.util.List;

public class GaugeDataSet extends DataSet<GaugeEntry> implements IGaugeDataSet {

    protected float mHighlightLineWidth;
    protected int mHighlightLineColor = Color.BLACK;
    /**
     * 数值位置
     * 1-位于圆心上方; 2-位于圆心下方
     */
    private int valuePosition = 2;
    /**
     * 标签的位置
     * 1-位于圆心上方; 2-位于圆心下方
     */
    private int labelPosition = 1;

    /**
     * label的大小和颜色
     */
    private float labelTextSize;
    private int labelColor = Color.BLACK;

    /**
     * 偏移量
     */
    private MPPointF labelOffset = MPPointF.getInstance(0f, 0f);
    /**
     * Both offsets start at (0, 0) and are changed only by writing their x and y fields, never by
     * replacing the object.
     */
    private MPPointF valueOffset = MPPointF.getInstance(0f, 0f);

    /**
     * Wraps a single value in a one-entry list; the renderer reads only entry 0.
     */
    public GaugeDataSet(float value, String label) {
        super(Arrays.asList(new GaugeEntry(value)), label);
        init();
    }

    public GaugeDataSet(List<GaugeEntry> entryList, String label) {
        super(entryList, label);
        init();
    }

    /**
     * Defaults are stored in pixels: 0.5dp for the highlight width and 12dp for the label text
     * size. The setters overwrite them after converting their own dp argument.
     */
    private void init() {
        mHighlightLineWidth = Utils.convertDpToPixel(0.5f);
        labelTextSize = Utils.convertDpToPixel(12f);
    }

    @Override
    public DataSet<GaugeEntry> copy() {
        return null;
    }

    @Override
    public float getHighlightLineWidth() {
        return mHighlightLineWidth;
    }

    public void setHighlightLineWidth(float highlightLineWidth) {
        // The argument is in dp, so 2 becomes 2dp in pixels; passing a value already in pixels
        // would convert it a second time.
        mHighlightLineWidth = Utils.convertDpToPixel(highlightLineWidth);
    }

    @Override
    public int getHighlightLineColor() {
        return mHighlightLineColor;
    }

    /**
     * 设置高亮颜色
     * @param highlightLineColor
     */
    public void setHighlightLineColor(int highlightLineColor) {
        mHighlightLineColor = highlightLineColor;
    }

    @Override
    public int getValuePosition() {
        return valuePosition;
    }

    @Override
    public int getLabelPosition() {
        return labelPosition;
    }

    public void setValuePosition(int mValuePosition) {
        // 1 places the value above the center and 2 below it. The renderer draws the value text
        // below the center for any value other than 1.
        valuePosition = mValuePosition;
    }

    public void setLabelPosition(int mLabelPosition) {
        // 1 places the label above the center and 2 below it. The renderer draws the label above
        // the center for any value other than 2.
        labelPosition = mLabelPosition;
    }

    @Override
    public int getLabelColor() {
        return labelColor;
    }

    /**
     * 设置label颜色
     * @param labelColor
     */
    public void setLabelColor(int labelColor) {
        this.labelColor = labelColor;
    }

    @Override
    public float getLabelTextSize() {
        return labelTextSize;
    }

    /**
     * 设置label文本大小
     * @param labelTextSize
     */
    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = Utils.convertDpToPixel(labelTextSize);
    }

    @Override
    public MPPointF getLabelOffset() {
        return labelOffset;
    }

    /**
     * 制定label的偏移量
     */
    public void setLabelOffset(float labelOffsetX, float labelOffsetY) {
        // Writes into the existing point rather than replacing it, so the instance returned by
        // getLabelOffset stays current.
        this.labelOffset.x = Utils.convertDpToPixel(labelOffsetX);
        this.labelOffset.y = Utils.convertDpToPixel(labelOffsetY);
    }

    @Override
    public MPPointF getValueOffset() {
        return valueOffset;
    }

    /**
     * 制定value的偏移量
     */
    public void setValueOffset(float valueOffsetX, float valueOffsetY) {
        this.valueOffset.x = Utils.convertDpToPixel(valueOffsetX);
        this.valueOffset.y = Utils.convertDpToPixel(valueOffsetY);
    }

}
