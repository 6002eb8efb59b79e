/*
 * Contract for a marker background pre-rendered into an offscreen bitmap: size it with
 * initBitmapSize, style it, then draw it at a chart position; the getters report layout metrics
 * for placing content.
 */
package com.github.mikephil.charting.sharechart.drawable;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface MarkerViewBitmap {
    void initBitmapSize(int viewWidth, int viewHeight);
    void setBorderColor(int color);
    void setBackgroundColor(int color);
    void draw(Canvas canvas, float posX, float posY);

    RectF getContentRect();

    void setViewOffset(float viewOffsetX);

    int getTopSpace();

    int getPaddingHorizontal();
    float getBitmapWidth();
    float getBitmapHeight();

    void setRadius(float radius);

    float getTriangleSize();

    void setArrowPosition(int position);
}
