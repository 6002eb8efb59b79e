/*
 * Draws a plain rectangular marker background with no arrow into a reused offscreen bitmap, then
 * copies the bitmap onto the chart canvas. The shape is a blurred gray shadow stroke, a fill and a
 * gray border along the same rounded outline. The bitmap's top-left corner is placed at (posX,
 * posY). initBitmapSize must run before draw or any getter that reads rect or contentRect. The
 * arrow position, view offset and border color setters take no action, and getTriangleSize returns
 * 0 because the shape has no arrow.
 */
package com.github.mikephil.charting.sharechart.drawable;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.github.mikephil.charting.utils.Utils;

public class RectBitmap implements MarkerViewBitmap {
    /**
     * Extra space added to both bitmap dimensions; half of it is reported as top space and as
     * horizontal padding.
     */
    private int blank = (int) Utils.convertDpToPixel(10f);

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint();

    private final Paint mBitmapPaint;
    private final Paint mBitmapBorderPaint;
    private final Paint mShadowPaint;
    private final float shadowLength;
    private Canvas mCanvas;
    private Bitmap mBitmap;
    private RectF rect,contentRect;
    private float mRadius;
    private int viewWidth, viewHeight;

    public RectBitmap(){
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setColor(0x44FFFFFF);
        mBitmapPaint.setStyle(Paint.Style.FILL);
        mBitmapBorderPaint = new Paint(mBitmapPaint);
        mBitmapBorderPaint.setStyle(Paint.Style.STROKE);
        mBitmapBorderPaint.setColor(Color.GRAY);
        mBitmapBorderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));

        shadowLength = Utils.convertDpToPixel(2f);

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowLength, BlurMaskFilter.Blur.SOLID);
        mShadowPaint = new Paint();
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setColor(Color.GRAY);
        mShadowPaint.setMaskFilter(blurMaskFilter);
        mRadius = Utils.convertDpToPixel(0);
    }

    @Override
    public void initBitmapSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // E.g. a 100×40 view at density 2 (blank 20 px, shadowLength 4 px) gives rect 128×68 and
        // contentRect (4, 4, 124, 64); the 4 px margin matches the blur radius, so the shadow
        // stays inside the bitmap.
        rect = new RectF(0, 0, viewWidth + blank + shadowLength*2, viewHeight+ blank  + shadowLength*2);
        contentRect = new RectF(rect);
        contentRect.inset(shadowLength,shadowLength);
        mBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        mPath.reset();
        // The bitmap is cleared before redrawing, then the shadow is stroked, the fill drawn and
        // the border stroked, in that order, so the border ends up on top.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mPath.addRoundRect(contentRect, mRadius, mRadius, Path.Direction.CCW);
        mCanvas.drawPath(mPath, mShadowPaint);
        mCanvas.drawPath(mPath, mBitmapPaint);
        mCanvas.drawPath(mPath, mBitmapBorderPaint);
        // Unlike the arrow variant, (posX, posY) is the bitmap's top-left corner, not a pointer
        // tip.
        canvas.drawBitmap(mBitmap, posX, posY, mPaint);
    }

    @Override
    public void setBackgroundColor(int color) {
        mBitmapPaint.setColor(color);
    }

    @Override
    public RectF getContentRect() {
        // Returns the field itself rather than a copy, so a caller that changes it also changes
        // the outline drawn next.
        return contentRect;
    }

    @Override
    public int getTopSpace() {
        return blank/2;
    }

    @Override
    public int getPaddingHorizontal() {
        return blank / 2;
    }

    @Override
    public float getBitmapWidth() {
        return rect.width();
    }

    @Override
    public float getBitmapHeight() {
        return rect.height();
    }

    @Override
    public void setRadius(float radius) {
        mRadius = Utils.convertDpToPixel(radius);
    }

    public float getRadius() {
        return mRadius;
    }

    @Override
    public float getTriangleSize() {
        return 0;
    }

    @Override
    public void setArrowPosition(int position) {

    }

    @Override
    public void setViewOffset(float viewOffsetX) {

    }

    @Override
    public void setBorderColor(int color) {

    }

}
