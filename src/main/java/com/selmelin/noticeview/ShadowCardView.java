/*
 * Draws a gray shadow behind a rounded content area. The outer FrameLayout pads itself by the
 * shadow length (double at the bottom), paints a blurred rounded rectangle and erases its
 * interior, while the addView overloads redirect children into the inner RoundLayout, which cuts
 * its own corners after drawing them. ShadowDraw is a separate Drawable that composes a similar
 * shadow in an offscreen bitmap. Radius and shadow length are given in dp and stored in pixels.
 */
package com.selmelin.noticeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class ShadowCardView extends FrameLayout {
    /**
     * Receives every child passed through the addView overloads, so children get rounded corners.
     */
    private RoundLayout mSubView;//子布局
    /**
     * Corner radius in pixels, shared by the shadow shape and the inner layout's corner cuts.
     */
    private float radius;//阴影半径
    /**
     * Blur radius in pixels; it also sets the padding that leaves room for the shadow.
     */
    private float shadowLength;//阴影大小
    private Paint shadowPaint, clearPaint;

    public ShadowCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Lets onDraw run for this ViewGroup; the software layer is used because Paint shadow
        // layers on shapes are not drawn with hardware acceleration on older API levels.
        setWillNotDraw(false);
        ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        mSubView = new RoundLayout(getContext());
        // Calls super.addView directly, because the overridden addView methods would forward the
        // inner layout into itself.
        super.addView(mSubView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Defaults of 10dp shadow and 12dp radius; NoticeStyle21 later replaces them with 20 and
        // 7.
        setShadowLength(10);//阴影大小10dp
        setRadius(12);//子布局圆角半径12dp

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.GRAY);
        clearPaint = new Paint();
        // DST_OUT erases existing pixels wherever this paint draws.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    public void addView(View child) {
        mSubView.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        mSubView.addView(child, index);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        mSubView.addView(child, index, params);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        mSubView.addView(child, params);
    }

    @Override
    public void addView(View child, int width, int height) {
        mSubView.addView(child, width, height);
    }

    /**
     * 设置阴影大小
     *
     * @param length
     */
    public void setShadowLength(int length) {
        // e.g. 20dp at density 2 gives 40px: padding of 40 on three sides and 80 at the bottom, so
        // the downward shadow has room.
        this.shadowLength = dp2px(length);
        setPadding((int) shadowLength, (int) shadowLength, (int) shadowLength, (int) shadowLength * 2);
    }

    /**
     * 设置子布局圆角半径
     *
     * @param radius
     */
    public void setRadius(float radius) {
        this.radius = dp2px(radius);
        mSubView.setRadius(this.radius);
    }

    /**
     * 绘制阴影
     *
     * @param canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // The shadow drops by a tenth of the content height using integer division; e.g. content
        // 125px tall gives an offset of 12px.
        int height = mSubView.getHeight() / 10;
        shadowPaint.setShadowLayer(shadowLength, 0, height, Color.GRAY);
        // The rectangle matches the inner layout's bounds, placed at the top-left padding.
        RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + mSubView.getWidth(), getPaddingTop() + mSubView.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, shadowPaint);
        // Erasing the same rounded rectangle removes the gray fill, so only the blurred edge
        // outside the content stays visible.
        canvas.drawRoundRect(rectF, radius, radius, clearPaint);
        super.onDraw(canvas);
    }

    /**
     * 子布局
     */
    public class RoundLayout extends FrameLayout {
        private float roundWidth, roundHeight;
        private Paint paint;

        public RoundLayout(@NonNull Context context) {
            super(context);
            init();
        }

        private void init() {
            setWillNotDraw(false);
            // The layer gives the DST_OUT corner paths their own buffer to erase from.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_HARDWARE, null);
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }

        public void setRadius(float radius) {
            roundWidth = radius;
            roundHeight = radius;
        }

        @Override
        public void draw(Canvas canvas) {
            // Children are drawn first; each corner path then erases the area outside its quarter
            // circle.
            super.draw(canvas);
            drawLeftDown(canvas);
            drawLeftUp(canvas);
            drawRightDown(canvas);
            drawRightUp(canvas);
        }

        /**
         * 左上角
         *
         * @param canvas
         */
        private void drawLeftUp(Canvas canvas) {
            // The path runs from (0, r) to the corner and on to (r, 0), then arcs back along the
            // circle of radius r centered at (r, r), enclosing only the sliver outside the rounded
            // edge.
            Path path = new Path();
            path.moveTo(0, roundHeight);
            path.lineTo(0, 0);
            path.lineTo(roundWidth, 0);
            path.arcTo(new RectF(0, 0, roundWidth * 2, roundHeight * 2), -90, -90);
            path.close();
            canvas.drawPath(path, paint);
        }

        /**
         * 左下角
         *
         * @param canvas
         */
        private void drawLeftDown(Canvas canvas) {
            // Bottom-left version; the arc box spans the last 2r of the current height.
            Path path = new Path();
            path.moveTo(0, getHeight() - roundHeight);
            path.lineTo(0, getHeight());
            path.lineTo(roundWidth, getHeight());
            path.arcTo(new RectF(0, getHeight() - roundHeight * 2, roundWidth * 2, getHeight()), 90, 90);
            path.close();
            canvas.drawPath(path, paint);
        }

        /**
         * 右下角
         *
         * @param canvas
         */
        private void drawRightDown(Canvas canvas) {
            Path path = new Path();
            path.moveTo(getWidth() - roundWidth, getHeight());
            path.lineTo(getWidth(), getHeight());
            path.lineTo(getWidth(), getHeight() - roundHeight);
            path.arcTo(new RectF(getWidth() - roundWidth * 2, getHeight() - roundHeight * 2, getWidth(), getHeight()), 0, 90);
            path.close();
            canvas.drawPath(path, paint);
        }

        /**
         * 右上角
         *
         * @param canvas
         */
        private void drawRightUp(Canvas canvas) {
            Path path = new Path();
            path.moveTo(getWidth(), roundHeight);
            path.lineTo(getWidth(), 0);
            path.lineTo(getWidth() - roundWidth, 0);
            path.arcTo(new RectF(getWidth() - roundWidth * 2, 0, getWidth(), 0 + roundHeight * 2), -90, 90);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * dp转px
     *
     * @param dpValue
     * @return
     */
    private float dp2px(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
    }

    /**
     * 通过Drawable也可以实现
     */
    public class ShadowDraw extends Drawable {
        private final Paint mPaint = new Paint();
        private final Paint mBitmapPaint = new Paint();
        /**
         * Starts as a 10dp SOLID blur; setShadowLength replaces it with a NORMAL blur.
         */
        private BlurMaskFilter mBlur;
        private RectF rect, content;
        /**
         * Offscreen ARGB_4444 bitmap sized to the bounds, where the shadow is composed before
         * being copied to the target canvas.
         */
        private Bitmap bitmap;
        private Canvas mCanvas;
        private float shadowLength;
        private float radius;

        public ShadowDraw() {
            super();

            mBitmapPaint.setAntiAlias(true);
            mBitmapPaint.setDither(true);
            // Mid-gray default shadow color, replaceable with setShadowColor.
            mBitmapPaint.setColor(0xFF757575);
            mBitmapPaint.setStyle(Paint.Style.FILL_AND_STROKE);

            shadowLength = dp2px(10);
            radius = dp2px(12);

            mBlur = new BlurMaskFilter(dp2px(10), BlurMaskFilter.Blur.SOLID);
        }

        public int getShadowLength() {
            return (int) shadowLength;
        }

        /**
         * 设置阴影大小
         *
         * @param shadowLength
         */
        public void setShadowLength(int shadowLength) {
            // A length of 0 or less drops the blur entirely; the bitmap and content are rebuilt
            // from the current bounds, because content is inset by this length.
            this.shadowLength = dp2px(shadowLength);
            if (this.shadowLength > 0) {
                mBlur = new BlurMaskFilter(this.shadowLength, BlurMaskFilter.Blur.NORMAL);
            } else {
                mBlur = null;
            }

            updateBounds(null);
            invalidateSelf();
        }

        public float getRadius() {
            return radius;
        }

        /**
         * 设置阴影半径
         *
         * @param radius
         */
        public void setRadius(float radius) {
            this.radius = dp2px(radius);
            invalidateSelf();
        }

        public void setShadowColor(int color) {
            mBitmapPaint.setColor(color);
            invalidateSelf();
        }

        /**
         * Recycles any previous bitmap, then allocates a new one only when the bounds are
         * non-empty and insets content by shadowLength; e.g. 200x100 bounds with a 20px shadow
         * give a 160x60 content rectangle.
         */
        private void updateBounds(Rect bounds) {
            if (bounds == null) {
                bounds = getBounds();
            }

            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }

            if (bounds.width() > 0 && bounds.height() > 0) {

                rect = new RectF(bounds);

                content = new RectF(rect);
                content.inset(shadowLength, shadowLength);

                bitmap = Bitmap.createBitmap((int) rect.width(), (int) rect.height(), Bitmap.Config.ARGB_4444);

                mCanvas = new Canvas(bitmap);
            }
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            updateBounds(bounds);
        }

        @Override
        public void draw(Canvas canvas) {
            // Clears the bitmap each frame, draws the blurred rounded rect, then erases its
            // interior with CLEAR so only the blurred rim remains before the bitmap is copied at
            // 0,0.
            mCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

            mBitmapPaint.setXfermode(null);
            mBitmapPaint.setMaskFilter(mBlur);
            mCanvas.drawRoundRect(content, radius, radius, mBitmapPaint);

            //值得注意的时，圆角边缘的区域是透明的
            mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mBitmapPaint.setMaskFilter(null);
            mCanvas.drawRoundRect(content, radius, radius, mBitmapPaint);
            canvas.drawBitmap(bitmap, 0, 0, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha applies to the shadow paint, not to the paint that copies the bitmap.
            mBitmapPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }
    }
}
