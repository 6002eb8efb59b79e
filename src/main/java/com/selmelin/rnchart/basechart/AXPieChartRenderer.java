/*
 * Draws the value and entry-label text of a pie chart, replacing the base renderer's drawValues
 * and drawValue. The constructor registers the renderer on the chart's animator, and
 * onAnimationStart and onAnimationEnd flip isAnimator so that drawValues draws nothing while an
 * animation runs. drawValues walks every data set and entry, using a running index into the
 * chart's angle arrays. It places each text inside the slice, or outside at the end of a
 * two-segment value line. drawValue writes each formatted value in its color, clamped vertically
 * to the content area.
 */
package com.selmelin.rnchart.basechart;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 파이 차트 Renderer 클래스
 */
@Deprecated
public class AXPieChartRenderer extends PieChartRenderer implements Animator.AnimatorListener {

    /**
     * 데이터 업데이트 시, 애니메이션 중인지 체크하는 플래그
     */
    private boolean isAnimator = false;

    /**
     * 파이 차트 Renderer 클래스 생성자
     */
    public AXPieChartRenderer(PieChart pieChart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(pieChart, animator, viewPortHandler);

        // Registers on the chart's animator so that its start and end callbacks set and clear
        // isAnimator, which drawValues checks before anything else.
        pieChart.getAnimator().setAnimatorListener(AXPieChartRenderer.this);
    }

    @Override
    public void drawValues(Canvas c) {
        // No text at all is drawn during an animation; values reappear on the first redraw after
        // onAnimationEnd has cleared the flag.
        if (isAnimator) return;

        MPPointF center = this.mChart.getCenterCircleBox();
        float radius = this.mChart.getRadius();
        float rotationAngle = this.mChart.getRotationAngle();
        float[] drawAngles = this.mChart.getDrawAngles();
        float[] absoluteAngles = this.mChart.getAbsoluteAngles();
        float phaseX = this.mAnimator.getPhaseX();
        float phaseY = this.mAnimator.getPhaseY();
        float holeRadiusPercent = this.mChart.getHoleRadius() / 100.0F;
        // Radius where inside text sits and from which outside lines are measured. With a hole it
        // is the middle of the ring: radius 100 and hole 50 give 100 - 25 = 75. Without a hole it
        // is the radius minus 0.36 of it, so 100 gives 64.
        float labelRadiusOffset = radius -
                (this.mChart.isDrawHoleEnabled() ? (radius - radius * holeRadiusPercent) / 2.0F : radius / 10.0F * 3.6F);
        PieData data = this.mChart.getData();
        List<IPieDataSet> dataSets = data.getDataSets();
        float yValueSum = data.getYValueSum();
        boolean drawXVals = this.mChart.isDrawEntryLabelsEnabled();
        c.save();
        // cnt counts entries across all data sets, because drawAngles and absoluteAngles hold one
        // slot per entry of the whole chart, not one per data set.
        int cnt = 0;

        for (int j = 0; j < dataSets.size(); ++j) {
            IPieDataSet dataSet = dataSets.get(j);
            boolean drawYVals = dataSet.isDrawValuesEnabled();
            if (drawYVals || drawXVals) {
                PieDataSet.ValuePosition xPosition = dataSet.getXValuePosition();
                PieDataSet.ValuePosition yPosition = dataSet.getYValuePosition();
                this.applyValueTextStyle(dataSet);
                // One text line plus 4dp; it stacks the label under the value, or shifts a lone
                // text down by half of it.
                float lineHeight = Utils.getLineHeight(this.mValuePaint) + Utils.convertDpToPixel(4.0F);
                IValueFormatter formatter = dataSet.getValueFormatter();
                int entryCount = dataSet.getEntryCount();
                // Entry labels take the data set's value text color, not a label color of their
                // own.
                this.mEntryLabelsPaint.setColor(dataSet.getValueTextColor());
                this.mValueLinePaint.setColor(dataSet.getValueLineColor());
                this.mValueLinePaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getValueLineWidth()));

                for (int j2 = 0; j2 < entryCount; ++j2) {
                    PieEntry pe = dataSet.getEntryForIndex(j2);
                    // The entry's data object must hold a Float, because the cast unboxes it; it
                    // is compared against the shown value below.
                    float myValue = (float) pe.getData();
                    // Angle of the slice's middle: the slice start plus half its sweep. The start
                    // is the previous entry's cumulative angle, or 0 for the first. The sweep
                    // first loses half the angle the slice space spans at labelRadiusOffset (arc /
                    // (r·π/180)). Example: rotation 270, first slice with sweep 90, no space, both
                    // phases 1 gives 270 + 45 = 315.
                    float angle = rotationAngle + ((cnt == 0 ? 0.0F : absoluteAngles[cnt - 1] * phaseX) + (drawAngles[cnt]
                            - dataSet.getSliceSpace() / (labelRadiusOffset * 0.017453292F) / 2.0F) / 2.0F) * phaseY;
                    // In percent mode the value becomes a share of the total: y 25 out of a sum of
                    // 200 gives 12.5.
                    float value = this.mChart.isUsePercentValuesEnabled() ? pe.getY() / yValueSum * 100.0F :
                            pe.getY();
                    // Incremented before the skip test below, so a skipped entry still moves the
                    // index on to the next slice's angles.
                    ++cnt;

                    // Text is drawn unless percent mode is on and the entry's data is non-zero and
                    // greater than its percentage. For example, percentage 12.5 with data 20 draws
                    // nothing, while data 10 or 0 draws normally.
                    if (myValue == 0.0F || !(myValue > value) || !this.mChart.isUsePercentValuesEnabled()) {
                        // 0.017453292 is π/180; cosine and sine give the unit direction from the
                        // center through the slice's middle.
                        float sliceXBase = (float) Math.cos((double) (angle * 0.017453292F));
                        float sliceYBase = (float) Math.sin((double) (angle * 0.017453292F));
                        boolean drawXOutside = drawXVals && xPosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                        boolean drawYOutside = drawYVals && yPosition == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                        boolean drawXInside = drawXVals && xPosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                        boolean drawYInside = drawYVals && yPosition == PieDataSet.ValuePosition.INSIDE_SLICE;
                        float x;
                        float y;
                        // Outside text hangs off a line that runs from inside the slice (x, y) out
                        // to the elbow pt0 beyond labelRadiusOffset, then horizontally to pt1,
                        // where the text starts.
                        if (drawXOutside || drawYOutside) {
                            float valueLineLength1 = dataSet.getValueLinePart1Length();
                            float valueLineLength2 = dataSet.getValueLinePart2Length();
                            float valueLinePart1OffsetPercentage = dataSet.getValueLinePart1OffsetPercentage() / 100.0F;
                            float pt2x;
                            float pt2y;
                            // Start of the line as a fraction of the ring, measured from the hole
                            // edge: radius 100, hole 50% and offset 75% give 50 * 0.75 + 50 =
                            // 87.5. Without a hole it is that fraction of the full radius.
                            if (this.mChart.isDrawHoleEnabled()) {
                                pt2x = (radius - radius * holeRadiusPercent) * valueLinePart1OffsetPercentage
                                        + radius * holeRadiusPercent;
                            } else {
                                pt2x = radius * valueLinePart1OffsetPercentage;
                            }

                            // pt2y is the length of the horizontal segment. With variable length
                            // it is scaled by |sin| of the angle, so a slice pointing straight
                            // left or right gets no horizontal run.
                            if (dataSet.isValueLineVariableLength()) {
                                pt2y = labelRadiusOffset * valueLineLength2 * (float) Math.abs(Math.sin((double) (angle * 0.017453292F)));
                            } else {
                                pt2y = labelRadiusOffset * valueLineLength2;
                            }

                            x = pt2x * sliceXBase + center.x;
                            y = pt2x * sliceYBase + center.y;
                            // The elbow lies along the slice direction at labelRadiusOffset times
                            // (1 + part-1 length).
                            float pt0x = labelRadiusOffset * (1.0F + valueLineLength1) * sliceXBase + center.x;
                            float pt0y = labelRadiusOffset * (1.0F + valueLineLength1) * sliceYBase + center.y;
                            float pt1x;
                            double angle2 = angle % 360.0D;
                            // Angles from 90 to 270 after the modulo point into the left half, so
                            // the segment runs left and the text is right-aligned to end at the
                            // line. Otherwise the segment runs right and the text is left-aligned.
                            // In both cases a 5dp gap separates text from line.
                            if (angle2 >= 90.0D && angle2 <= 270.0D) {
                                pt1x = pt0x - pt2y;
                                this.mValuePaint.setTextAlign(Paint.Align.RIGHT);
                                pt1x -= Utils.convertDpToPixel(5.0F);
                            } else {
                                pt1x = pt0x + pt2y;
                                this.mValuePaint.setTextAlign(Paint.Align.LEFT);
                                pt1x += Utils.convertDpToPixel(5.0F);
                            }

                            // With COLOR_NONE the lines are not drawn, but the text is still
                            // placed where their ends would be.
                            if (dataSet.getValueLineColor() != ColorTemplate.COLOR_NONE) {
                                c.drawLine(x, y, pt0x, pt0y, this.mValueLinePaint);
                                c.drawLine(pt0x, pt0y, pt1x, pt0y, this.mValueLinePaint);
                            }

                            // With both texts, the value sits at the elbow's height and the label
                            // one lineHeight below it; a lone text is shifted down by half a
                            // lineHeight.
                            if (drawXOutside && drawYOutside) {
                                this.drawValue(c, formatter, value, pe, 0, pt1x, pt0y, dataSet.getValueTextColor(j2));
                                if (j2 < data.getEntryCount() && pe.getLabel() != null) {
                                    this.drawEntryLabel(c, pe.getLabel(), pt1x, pt0y + lineHeight);
                                }
                            } else if (drawXOutside) {
                                if (j2 < data.getEntryCount() && pe.getLabel() != null) {
                                    this.drawEntryLabel(c, pe.getLabel(), pt1x, pt0y + lineHeight / 2.0F);
                                }
                            } else if (drawYOutside) {
                                this.drawValue(c, formatter, value, pe, 0, pt1x, pt0y + lineHeight / 2.0F,
                                        dataSet.getValueTextColor(j2));
                            }
                        }

                        // Checked separately from the outside case, so one text can sit outside
                        // and the other inside the same slice. Inside text is centered on the
                        // point at labelRadiusOffset along the slice's middle.
                        if (drawXInside || drawYInside) {
                            x = labelRadiusOffset * sliceXBase + center.x;
                            y = labelRadiusOffset * sliceYBase + center.y;
                            this.mValuePaint.setTextAlign(Paint.Align.CENTER);
                            if (drawXInside && drawYInside) {
                                this.drawValue(c, formatter, value, pe, 0, x, y, dataSet.getValueTextColor(j2));
                                if (j2 < data.getEntryCount() && pe.getLabel() != null) {
                                    this.drawEntryLabel(c, pe.getLabel(), x, y + lineHeight);
                                }
                            } else if (drawXInside) {
                                if (j2 < data.getEntryCount() && pe.getLabel() != null) {
                                    this.drawEntryLabel(c, pe.getLabel(), x, y + lineHeight / 2.0F);
                                }
                            } else if (drawYInside) {
                                this.drawValue(c, formatter, value, pe, 0, x, y + lineHeight / 2.0F,
                                        dataSet.getValueTextColor(j2));
                            }
                        }
                    }
                }
            }
        }

        // center came from MPPointF's pool and is returned here, so it must not be used after this
        // line; restore pairs with the save made before the loops.
        MPPointF.recycleInstance(center);
        c.restore();
    }

    @Override
    public void drawValue(Canvas c, IValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x,
                          float y, int color) {
        this.mValuePaint.setColor(color);
        // Clamps y into the content area: with contentTop 10 and contentBottom 500, a y of 520
        // becomes 500.
        y = Math.min(this.mViewPortHandler.contentBottom(), y);
        y = Math.max(this.mViewPortHandler.contentTop(), y);
        // dataSetIndex goes straight to the formatter; drawValues always passes 0.
        c.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, this.mViewPortHandler), x, y, this.mValuePaint);
    }

    /**
     * Together with onAnimationEnd, this marks the span in which drawValues returns early.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        isAnimator = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        isAnimator = false;
    }

    /**
     * Left empty: isAnimator is cleared only in onAnimationEnd.
     */
    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
