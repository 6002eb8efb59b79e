/*
 * Builds and draws the tooltip for a highlighted pie slice. prepare looks up the entry named by
 * the highlight and fills showData with up to two rows: an optional row with the slice label, then
 * a row with the formatted value, the percent string and the slice colour. It then calls
 * calLabelSize to size the background bitmap. draw renders the same rows top-down, centred, in the
 * same order. calLabelSize and draw must agree on that order: the value row sits at index 1 when
 * the label row is shown and at index 0 when it is not.
 */
package com.github.mikephil.charting.sharechart.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.sharechart.xpie.IXPieDataSet;
import com.github.mikephil.charting.sharechart.xpie.XPieChart;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;

public class XPieChartMarkerView extends ChartMarkerView{

    public XPieChartMarkerView(Context context, String chartName) {
        super(context, chartName);
        setPercentEnabled(true);
    }

    @Override
    public boolean prepare(Highlight h) {
        showData.clear();
        XPieChart chart = (XPieChart) mChart;
        int index = h.getDataSetIndex();
        IXPieDataSet set = chart.getData().getDataSetByIndex(index);
        // The highlight's x is cast and used as the entry's position inside the data set, not as a
        // coordinate.
        int i = (int) h.getX();
        PieEntry e = set.getEntryForIndex(i);

        //设置x轴数据
        if(xAxisLabelEnabled){
            // The label row takes the slice colour at the same index, so it can be drawn in the
            // slice's own colour.
            showData.add(new MarkerViewData(e.getLabel(),set.getColor(i)));
        }

        addTipItemData(e, i,index,set);
        calLabelSize();
        return true;
    }

    private void addTipItemData(PieEntry entry, int xEntry,int lineIndex,IXPieDataSet set) {
        String dataTip = set.getValueFormatter().getFormattedValue(entry.getValue(),
                entry, lineIndex, mChart.getViewPortHandler());
        // The percent is the entry's share of the set's total, scaled to 0–100. For example, a
        // value of 25 in a set summing to 200 gives 12.5 before formatting.
        String percentValue = set.getPercentFormatter().getFormattedValue(entry.getValue() * 100
                        / set.getYValueSum(), entry, lineIndex, mChart.getViewPortHandler());

        String value = doValueTextFormat(dataTip,entry,-1);
        // The colour is looked up by entry index so the value row matches the slice colour.
        int lineColor = set.getColor(xEntry);

        addDataModel(null,value,lineColor, entry.getValue(), percentValue);
    }

    @Override
    protected void calLabelSize() {
        if(showData.size() == 0){
            return;
        }

        float maxHeight = 0f;
        float maxWidth = 0f;
        float spaceHeight = mSpace;
        int lineNum = 0;

        // Each row is counted as text height plus one gap. The gap after the last row is taken off
        // at the end. For example, with a text height of 20 and a gap of 4, three rows give 72 − 4
        // = 68.
        float labelHeight = Utils.calcTextHeight(mLabelPaint,"Q")+spaceHeight;
        boolean isShowX = xAxisLabelEnabled;
        boolean isShowPercent = percentEnabled;

        if(isShowX){
            maxHeight += labelHeight;
            if(mShowSeparationLine){
                // The separator needs its own gap and the stroke width below the label row. This
                // matches how draw advances top before drawing the line.
                maxHeight += spaceHeight+mLineStroke;
            }
            maxWidth = Math.max(maxWidth,Utils.calcTextWidth(mLabelPaint,showData.get(0).getXAxis()));
            lineNum = 1;
        }
        // Picks the value row, which is shifted to index 1 when the label row takes index 0.
        MarkerViewData entry = showData.get(lineNum);

        if(mValueEnabled){
            maxHeight += labelHeight;
            maxWidth = Math.max(maxWidth,Utils.calcTextWidth(mLabelPaint,entry.getData()));
        }

        if(isShowPercent){
            maxHeight += labelHeight;
            maxWidth = Math.max(maxWidth,Utils.calcTextWidth(mLabelPaint,entry.getPercent()));
        }

        // The width is the widest row text. The height drops the trailing gap added with the last
        // row.
        setBitmapSize((int) maxWidth,(int) (maxHeight-spaceHeight));
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if(showData.size() == 0){
            return;
        }
        bitmap.draw(canvas,posX,posY);

        boolean isShowX = xAxisLabelEnabled;
        boolean isShowPercent = percentEnabled;
        float spaceHeight = mSpace;
        Paint paint = mLabelPaint;
        int xLabelColor = mXAxisLabelColor;

        // The text height here leaves out the gap; the gap is added separately as top advances.
        float labelHeight = Utils.calcTextHeight(paint,"Q");
        float offsetTopSpace = bitmap.getTopSpace();
        // drawText positions text by its baseline, so the first baseline sits one text height
        // below the bitmap's top padding.
        float top = posY+labelHeight+offsetTopSpace;
        float offsetHorizontal = bitmap.getPaddingHorizontal();
        RectF rectF = bitmap.getContentRect();

        float left = posX+rectF.left+offsetHorizontal;
        float right = posX+rectF.right-offsetHorizontal;
        int lineNum = 0;
        // Centre alignment lets every row be drawn at the content rect's horizontal centre.
        paint.setTextAlign(Paint.Align.CENTER);
        if(isShowX){
            MarkerViewData mChartAxisXValueModel = showData.get(lineNum);
            // 1122867 (0x00112233) means no explicit label color: use the entry color
            paint.setColor(xLabelColor == ColorTemplate.COLOR_NONE ?mChartAxisXValueModel.getColor():xLabelColor);
            canvas.drawText(mChartAxisXValueModel.getXAxis(), posX+rectF.centerX(), top, paint);
            if(mShowSeparationLine){
                // top is advanced by the gap and stroke before the separator is drawn, mirroring
                // the height reserved in calLabelSize.
                top += spaceHeight + mLineStroke;
                canvas.drawLine(left, top, right, top,mLinePaint);
            }
            lineNum = 1;
            // Moves to the next baseline: one gap plus one text height.
            top += spaceHeight+labelHeight;

        }

        MarkerViewData entry = showData.get(lineNum);
        if(mValueEnabled){
            paint.setColor(entry.getColor());
            canvas.drawText(entry.getData(), posX+rectF.centerX(),top,paint);
            top += spaceHeight+labelHeight;
        }

        if(isShowPercent){
            // The percent row uses the same entry colour as the value row, and is drawn on the
            // baseline already advanced after it.
            paint.setColor(entry.getColor());
            canvas.drawText(entry.getPercent(), posX+rectF.centerX(),top,paint);
        }
    }
}
