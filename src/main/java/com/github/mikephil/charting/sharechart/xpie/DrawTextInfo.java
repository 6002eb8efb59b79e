/*
 * Holds one outside label of a pie slice: its styled text lines, their bounding rectangle and a
 * three-point guide line. Callers add lines with addText and set textPosition, align and the line
 * points. layoutText must run next, because it builds the StaticLayout and preRect.
 * calTextPosition may then move preRect away from an occupied rectangle, before drawLayout and
 * drawGuideLine paint the result. Sort orders instances by showAngle.
 */
package com.github.mikephil.charting.sharechart.xpie;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.Comparator;

public class DrawTextInfo {
    public Paint linePaint;
    /**
     * Bounds of the laid-out text. layoutText sets it, calTextPosition may shift it, and
     * drawLayout draws from its top-left corner.
     */
    public RectF preRect;
    public float textOffset;
    /**
     * In the shown code, only Sort reads this angle.
     */
    public float showAngle;
    public PointF textPosition;
    public PointF linePoint1;
    public PointF linePoint2;
    public PointF linePoint3;
    public ArrayList<Spanned> textList;
    public Layout.Alignment align;

    private StaticLayout staticLayout;
    /**
     * Default paint passed for measuring and layout; each line's size, color and typeface come
     * from its spans.
     */
    private final TextPaint textPaint = new TextPaint();

    public DrawTextInfo(Paint lPaint) {
        linePaint = new Paint(lPaint);
        textList = new ArrayList<>(0);
    }

    public void addText(String str, Paint paint) {
        // Null or empty strings add no line. Otherwise the spans cover the whole string, so each
        // line keeps its own style inside the merged layout.
        if (!TextUtils.isEmpty(str)) {
            SpannableString spaStr = new SpannableString(str);
            int len = str.length();
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) paint.getTextSize(), false);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(paint.getColor());
            if (paint.getTypeface() != null) {
                XPieTypefaceSpan typeSpan = new XPieTypefaceSpan(paint.getTypeface());
                spaStr.setSpan(typeSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            spaStr.setSpan(sizeSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spaStr.setSpan(colorSpan, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textList.add(spaStr);
        }
    }

    public void layoutText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        float maxWidth = 0;
        int textCount = textList.size();
        for (int i = 0; i < textCount; i++) {
            // If BoringLayout does not treat a line as simple single-line text, it returns null
            // metrics and the line counts as width 0.
            BoringLayout.Metrics metrics = BoringLayout.isBoring(textList.get(i), textPaint);
            float textWidth = metrics != null ? metrics.width : 0;
            maxWidth = Math.max(textWidth, maxWidth);
            builder.append(textList.get(i));

            if (i != textCount - 1) {
                builder.append("\n");
            }
        }
        // The layout width is the widest measured line, cut to an int.
        staticLayout = new StaticLayout(builder, textPaint, (int) maxWidth, align, 1f, 1f, false);
        int halfHeight = staticLayout.getHeight() / 2;
        // With ALIGN_NORMAL the text starts at textPosition and extends right; any other alignment
        // ends it there. The text is centered vertically in both cases, e.g. height 40 at y=100
        // gives top 80 and bottom 120.
        if (align == Layout.Alignment.ALIGN_NORMAL) {
            preRect = new RectF(
                    textPosition.x,
                    textPosition.y - halfHeight,
                    textPosition.x + maxWidth,
                    textPosition.y + halfHeight);
        } else {
            preRect = new RectF(
                    textPosition.x - maxWidth,
                    textPosition.y - halfHeight,
                    textPosition.x,
                    textPosition.y + halfHeight);
        }
    }

    public void calTextPosition(RectF entryRect, boolean isUp) {
        boolean intercts = RectF.intersects(preRect, entryRect);
        // If preRect overlaps entryRect or sits on the wrong side of it, preRect moves flush above
        // (isUp) or below it and keeps its height. The guide line bend and end are re-aimed at the
        // new middle. Example: isUp, top 200, preRect 190..230 becomes 160..200 with line y 180.
        if (intercts ||
                (isUp ? (preRect.bottom > entryRect.top) :
                        (preRect.top < entryRect.bottom))) {
            float height = preRect.height();
            if (isUp) {
                preRect.bottom = entryRect.top;
                preRect.top = preRect.bottom - height;
                // Placing linePoint2 directly above or below linePoint1 makes the first guide
                // segment vertical.
                linePoint2.x = linePoint1.x;
                linePoint2.y = preRect.top + height / 2f;
                linePoint3.y = preRect.top + height / 2f;
            } else {
                preRect.top = entryRect.bottom;
                preRect.bottom = preRect.top + height;
                linePoint2.x = linePoint1.x;
                linePoint2.y = preRect.top + height / 2f;
                linePoint3.y = preRect.top + height / 2f;
            }
        }
    }

    public void drawLayout(Canvas canvas) {
        canvas.save();
        // StaticLayout draws from the origin, so the canvas is moved to preRect first; save and
        // restore keep that move away from later drawing.
        canvas.translate(preRect.left, preRect.top);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    public void drawGuideLine(Canvas canvas) {
        // A fully transparent line color skips both guide segments.
        if (Color.alpha(linePaint.getColor()) != 0) {
            canvas.drawLine(linePoint1.x, linePoint1.y, linePoint2.x, linePoint2.y, linePaint);
            canvas.drawLine(linePoint2.x, linePoint2.y, linePoint3.x, linePoint3.y, linePaint);
        }
    }

    public static class Sort implements Comparator<DrawTextInfo> {
        private final int asc;

        /**
         * @param asc The order flag
         */
        public Sort(boolean asc) {
            this.asc = asc ? 1 : -1;
        }

        @Override
        public int compare(DrawTextInfo o1, DrawTextInfo o2) {
            // The stored sign flips the result, so false gives descending showAngle order.
            return (o1.showAngle > o2.showAngle ? 1 : -1) * asc;
        }
    }
}
