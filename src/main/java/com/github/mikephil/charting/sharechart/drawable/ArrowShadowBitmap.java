/*
 * Renders a speech-bubble marker background: a rectangle with optionally rounded corners plus an
 * equilateral triangular pointer on its top or bottom edge. The shape is drawn into a reused
 * offscreen bitmap, which is then copied onto the chart canvas so the pointer's tip lands on the
 * given x. initBitmapSize must run before draw, getTopSpace, getContentRect or the size getters,
 * because it creates rect, contentRect, the bitmap and its canvas. Radius, colors, arrow position
 * and view offset are read on each draw, so they can change freely between draws. The triangle
 * height is fixed into the bitmap height only when the bitmap is sized.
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

public class ArrowShadowBitmap implements MarkerViewBitmap {

    /**
     * Corner selectors passed to getCircleRectF to say on which side of the corner point the
     * circle's center lies.
     */
    private static final int LT = 0;
    private static final int LB = 1;
    private static final int RT = 2;
    private static final int RB = 3;

    /**
     * Values for setArrowPosition; draw and getTopSpace only test for TOP, so any other value,
     * BOTTOM included, puts the arrow on the bottom edge.
     */
    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    //留白
    private int blank = (int) Utils.convertDpToPixel(10f);
    /**
     * Horizontal shift of the body relative to the arrow; draw moves the tip left inside the
     * bitmap and the bitmap right by the same amount, so the tip stays at posX while the body
     * slides.
     */
    private float mViewOffsetX;

    private final Path path = new Path();
    private final Paint mPaint = new Paint();

    private final Paint mTranglePaint = new Paint();
    private final Paint mTrangleBorderPaint;
    private final Paint mShadowPaint;
    private final float shadowLength;
    private Canvas mCanvas;

    private Bitmap mBitmap;
    private RectF rect,contentRect;
    private float mRadius;

    private int mTriangleHeight;
    private float mTriangleSize;
    private int mPosition;


    public ArrowShadowBitmap() {
        super();
        mTranglePaint.setColor(0xFFFFFFFF);
        mTranglePaint.setStyle(Paint.Style.FILL);
        mTranglePaint.setAntiAlias(true);
        mTrangleBorderPaint = new Paint(mTranglePaint);
        mTrangleBorderPaint.setStyle(Paint.Style.STROKE);
        mTrangleBorderPaint.setColor(0xFF000000);
        mTrangleBorderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));

        shadowLength = Utils.convertDpToPixel(2f);

        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(shadowLength, BlurMaskFilter.Blur.SOLID);
        mShadowPaint = new Paint(mTranglePaint);
        mShadowPaint.setStyle(Paint.Style.STROKE);
        mShadowPaint.setColor(Color.GRAY);
        mShadowPaint.setMaskFilter(blurMaskFilter);

        mRadius = Utils.convertDpToPixel(0);
        setTriangleSize(10f);
    }

    @Override
    public void setArrowPosition(int position) {
        mPosition = position;
    }

    @Override
    public void initBitmapSize(int viewWidth, int viewHeight) {
        viewWidthTmp = viewWidth;
        viewHeightTmp = viewHeight;
        // Bitmap bounds are the view size plus blank, plus the triangle height vertically, plus a
        // shadowLength margin on every side; that margin equals the blur radius, so the blurred
        // outline stays inside the bitmap.
        rect = new RectF(0, 0, viewWidth + blank + shadowLength*2, viewHeight+ blank + mTriangleHeight + shadowLength*2);
        contentRect = new RectF(rect);
        // The inset is equal on both sides, so contentRect.centerX equals half the bitmap width;
        // draw relies on this to place the tip.
        contentRect.inset(shadowLength,shadowLength);
        mBitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
    }
    private int viewWidthTmp, viewHeightTmp;

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        float viewOffsetX = this.mViewOffsetX;
        // The bitmap is reused across draws, so the previous frame is erased first; otherwise
        // outlines drawn at earlier offsets would pile up.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        float radius = mRadius;
        path.reset();
        int offsetY = 0;
        float trangleHeight = mTriangleHeight;
        float centerX = contentRect.centerX() - viewOffsetX;
        float triangleHalfSize = mTriangleSize / 2;
        if (mPosition == TOP) {
            // The body starts below the triangle: its top is pushed down by the triangle height,
            // while the tip stays at contentRect.top.
            RectF rectF = new RectF(contentRect.left, contentRect.top + trangleHeight, contentRect.right, contentRect.bottom);
            path.moveTo(centerX, contentRect.top);
            path.lineTo(centerX - triangleHalfSize, rectF.top);
            // If the left end of the triangle base is within radius of the body's left edge, there
            // is no room for an arc, so the corner is square; e.g. left 4, centerX 20, half size
            // 15, radius 8 gives 1 <= 8, so the corner is square.
            if (centerX - triangleHalfSize - rectF.left <= radius) {
                path.lineTo(rectF.left, rectF.top);//左上方
            } else {
                path.lineTo(rectF.left + radius, rectF.top);//弧线起点
                path.arcTo(getCircleRectF(rectF.left, rectF.top, LT), 270, -90);
            }
            // Left side, bottom-left arc, bottom edge and bottom-right arc, each arc bounded by
            // the square that getCircleRectF returns for that corner.
            path.lineTo(rectF.left, rectF.bottom - radius);
            path.arcTo(getCircleRectF(rectF.left, rectF.bottom, LB), 180, -90);
            path.lineTo(rectF.right - radius, rectF.bottom);
            path.arcTo(getCircleRectF(rectF.right, rectF.bottom, RB), 90, -90);
            // Same room check on the right: the gap between the base's right end and the right
            // edge decides between a square corner and an arc.
            if (rectF.right - centerX - triangleHalfSize <= radius) {
                path.lineTo(rectF.right, rectF.top);//右上方
            } else {
                path.lineTo(rectF.right, rectF.top + radius);//弧线起点
                path.arcTo(getCircleRectF(rectF.right, rectF.top, RT), 0, -90);
            }
            path.lineTo(centerX + triangleHalfSize, rectF.top);
        } else {
            // Shifts the bitmap up by its full height, so its bottom edge lands at posY and the
            // tip sits shadowLength above it.
            offsetY = (int) -rect.bottom;
            RectF rectF = new RectF(contentRect.left, contentRect.top, contentRect.right, contentRect.bottom - trangleHeight);

            // Mirror of the TOP case: the outline runs from the bottom tip along the bottom edge,
            // with positive sweeps.
            path.moveTo(centerX, contentRect.bottom);
            path.lineTo(centerX - triangleHalfSize, rectF.bottom);
            if (centerX - triangleHalfSize - rectF.left <= radius) {
                path.lineTo(rectF.left, rectF.bottom);//左下方
            } else {
                path.lineTo(rectF.left + radius, rectF.bottom);//弧线起点
                path.arcTo(getCircleRectF(rectF.left, rectF.bottom, LB), 90, 90);
            }
            path.lineTo(rectF.left, rectF.top + radius);
            path.arcTo(getCircleRectF(rectF.left, rectF.top, LT), 180, 90);
            path.lineTo(rectF.right - radius, rectF.top);
            path.arcTo(getCircleRectF(rectF.right, rectF.top, RT), 270, 90);
            if (rectF.right - centerX - triangleHalfSize <= radius) {
                path.lineTo(rectF.right, rectF.bottom);//右下方
            } else {
                path.lineTo(rectF.right, rectF.bottom - radius);//弧线起点
                path.arcTo(getCircleRectF(rectF.right, rectF.bottom, RB), 0, 90);
            }
            path.lineTo(centerX + triangleHalfSize, rectF.bottom);
        }
        path.close();
        // The blurred gray stroke goes first, then the fill covers its inner half so only the
        // outer shadow shows, and the border goes last so it lies on top.
        mCanvas.drawPath(path, mShadowPaint);
        mCanvas.drawPath(path, mTranglePaint);
        mCanvas.drawPath(path, mTrangleBorderPaint);
        // The left edge is posX - width/2 + offset, and the tip's x inside the bitmap is width/2 -
        // offset, so the tip lands on posX; e.g. width 120, offset 10, posX 300 gives left 250,
        // tip 50, screen tip 300.
        canvas.drawBitmap(mBitmap, posX - rect.width() / 2 + viewOffsetX, posY + offsetY, mPaint);
    }

    /**
     * Returns the bounding square of the circle of radius mRadius that touches both edges meeting
     * at corner (cx, cy); e.g. LT at (4, 4) with radius 6 gives center (10, 10) and square (4, 4,
     * 16, 16). An unknown type leaves the center at the origin.
     */
    private RectF getCircleRectF(float cx, float cy, int type) {
        float centerX = 0, centerY = 0;
        float radius = mRadius;
        switch (type) {
            case LT:
                centerX = cx + radius;
                centerY = cy + radius;
                break;
            case LB:
                centerX = cx + radius;
                centerY = cy - radius;
                break;
            case RT:
                centerX = cx - radius;
                centerY = cy + radius;
                break;
            case RB:
                centerX = cx - radius;
                centerY = cy - radius;
                break;
        }
        return new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * Converts the size from dp and takes the height of an equilateral triangle, size × sin 60°,
     * truncated to int; e.g. 30 px gives 25 px. It must run before initBitmapSize, which uses this
     * height to size the bitmap.
     */
    public void setTriangleSize(float triangleSize) {
        mTriangleSize = Utils.convertDpToPixel(triangleSize);
        double angle = Math.PI / 3;
        mTriangleHeight = (int) (mTriangleSize * Math.sin(angle));
    }

    public int getTriangleHeight() {
        return mTriangleHeight;
    }

    @Override
    public float getTriangleSize() {
        return mTriangleSize;
    }

    @Override
    public void setViewOffset(float viewOffsetX) {
        mViewOffsetX = viewOffsetX;
    }

    @Override
    public void setBorderColor(int color) {
        mTrangleBorderPaint.setColor(color);
    }

    @Override
    public void setBackgroundColor(int color) {
        mTranglePaint.setColor(color);
    }

    @Override
    public RectF getContentRect() {
        // Returns a copy shifted left by half the bitmap width and right by the view offset, so x
        // is measured from the posX anchor; y stays in bitmap coordinates.
        RectF rectF = new RectF(contentRect);
        rectF.offset(-rect.width() / 2 + mViewOffsetX, 0);
        return rectF;
    }

    @Override
    public int getTopSpace() {
        // With the arrow on top, the content starts below posY by half the blank plus the triangle
        // height. Otherwise the value is negative: the bitmap height less half the blank, which
        // places the content above posY.
        if (mPosition == TOP) {
            return blank / 2 + mTriangleHeight;
        } else {
            return (int) -(rect.bottom - blank / 2);
        }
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

    public float getRadius() {
        return mRadius;
    }

    @Override
    public void setRadius(float radius) {
        mRadius = Utils.convertDpToPixel(radius);
    }

}
