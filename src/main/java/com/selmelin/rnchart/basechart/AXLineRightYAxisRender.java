/*
 * Y axis renderer that aligns label text inside a column as wide as the widest label. drawYLabels
 * first measures the labels it will draw with calculateMaxLabelWidth, then draws each label at
 * fixedPosition, shifted according to the alignment taken from the optional AXYAxisPropTypes. When
 * no props are set, labels are right-aligned.
 */
package com.selmelin.rnchart.basechart;

import android.graphics.Canvas;

import com.selmelin.rnchart.basechart.properties.AXYAxisPropTypes;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** 该类被遗弃 */
@Deprecated
public class AXLineRightYAxisRender extends YAxisRenderer {
    public AXLineRightYAxisRender(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    private AXYAxisPropTypes prop;

    /**
     * Optional; while it is null, drawYLabels uses right alignment.
     */
    public void setAXYAxisPropTypes(AXYAxisPropTypes ac){
        prop = ac;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {
        // Any alignment other than "right" or "center" draws at fixedPosition, the same as "left".
        String textAlign = prop == null ? "right" : prop.getLabelTextAlign();
        int max =  calculateMaxLabelWidth();
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            String text = mYAxis.getFormattedLabel(i);
            // When the top label is turned off, reaching the last entry ends the loop, so that
            // label is never drawn.
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1){
                return;
            }
            float x;
            if (textAlign.equals("right")) {
                 // With max 40, a text 25 wide and fixedPosition 100, right alignment gives x =
                 // 115, and center alignment below gives 107.5.
                 x = fixedPosition + max - Utils.calcTextWidth(mAxisLabelPaint, text);
            }else if (textAlign.equals("left")){
                x = fixedPosition;
            }else if (textAlign.equals("center")){
                x = fixedPosition + (max - Utils.calcTextWidth(mAxisLabelPaint, text))/ 2f;
            }else{
                x = fixedPosition;
            }
            // positions holds interleaved x and y pairs, so the y of label i is at index 2i+1.
            c.drawText(text, x , positions[i * 2 + 1] + offset, mAxisLabelPaint);
    }
    }

    /**
     * Applies the same top-label rule as drawYLabels, so the width covers only the labels that are
     * actually drawn.
     */
    private int calculateMaxLabelWidth(){
        int max = 0;
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            String text = mYAxis.getFormattedLabel(i);
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1){
                return max;
            }
            int width = Utils.calcTextWidth(mAxisLabelPaint, text);
            max = Math.max(width, max);
        }
        return max;
    }

}
