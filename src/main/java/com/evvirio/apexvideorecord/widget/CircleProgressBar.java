/*
 * Draws a circular progress ring made of a plain background circle, a gradient arc that starts at
 * the top and sweeps clockwise in proportion to currentValue over maxValue, a title label above
 * the centre and a percentage below it. Sizes, colours and the label come from XML attributes in
 * the constructor, and setters can change them later, each one requesting a redraw. onMeasure
 * forces a square, and onDraw derives the centre and radius from the width before calling the
 * three drawing helpers in order. setProgress scales and clamps the value, then either applies it
 * at once or animates to it over one second.
 */
package com.evvirio.apexvideorecord.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.evvirio.apexvideorecord.R;

/**
 * 功能描述: 圆环加载动画
 */
public class CircleProgressBar extends View {
    // 最大数量
    private int maxValue = 100;
    // 当前完成数额
    private float currentValue = 0;
    // 进度条背景色
    private int backgroundcolor;
    // 数值的文本颜色
    private int mLabelTextColor = 0xff333333;
    // 数值的文字字体大小
    private float mLabelTextSize;
    // 说明文本内容
    private String mLabelText;
    // 说明文本文字大小
    private float mTitleLabelTextSize;
    // 进度条的宽度
    private int circlewidth;

    // 渐变色数组
    private int[] colorArray = new int[]{Color.parseColor("#95ABFA"), Color.parseColor("#5774D9"), Color.parseColor("#5774D9")};
    // 圆环内阴影背景色
    private int shadowColor = Color.parseColor("#E2E0DE");
    // 画圆环
    private Paint circlePaint;
    // 画数值文本字体
    private Paint textPaint;
    // 画中间的文本字体
    private Paint titlTtextPaint;

    // 设置当前角度
    private float alphaAngle;

    /**
     * @param context 上下文
     * @param attrs   属性
     * @param defStyle
     */
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 转换为sp
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Default text sizes of 30sp and 10sp, converted to pixels for this display, stay in
        // effect when the matching attributes are absent.
        mLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, dm);
        mTitleLabelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, dm);

        // getIndexCount covers only the attributes actually set, so the fallbacks given to
        // getColor and getDimension below are not reached, and backgroundcolor and circlewidth
        // stay 0 when their attributes are missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.CircleProgressBar_backgroundColor) {
                backgroundcolor = a.getColor(attr, Color.parseColor("#C6C7C9"));
            } else if (attr == R.styleable.CircleProgressBar_circleWidth) {
                circlewidth = a.getDimensionPixelOffset(attr, 6);
            } else if (attr == R.styleable.CircleProgressBar_circleWidth) {
                currentValue = a.getInteger(attr, 0);
            } else if (attr == R.styleable.CircleProgressBar_labelTextSize) {
                mLabelTextSize = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, dm));
            } else if (attr == R.styleable.CircleProgressBar_labelTextColor) {
                mLabelTextColor = a.getColor(attr, 0xff333333);
            } else if (attr == R.styleable.CircleProgressBar_titleLabelTextSize) {
                mTitleLabelTextSize = a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, dm));
            } else if (attr == R.styleable.CircleProgressBar_labelText) {
                mLabelText = a.getString(attr);
            }
        }
        a.recycle();

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        // The stroke width is set here once, and setCircleWidth updates it later.
        circlePaint.setStrokeWidth(circlewidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        // 画中间的文本
        titlTtextPaint = new Paint();
        titlTtextPaint.setAntiAlias(true);
        titlTtextPaint.setDither(true);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /* 取得横向与数值属性
     *
     * @param widthMeasureSpec
     *
     * @param heightMeasureSpec
     *
     * @see android.view.View#onMeasure(int, int) */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller of the two spec sizes for both sides and ignores the spec modes; for
        // example, 400 by 300 measures as 300 by 300.
        int mWidth = Math.min(width, height);
        setMeasuredDimension(mWidth, mWidth);

    }


    /* 设置视图外观，绘制圆环与目前完成数
     *
     * @param canvas */
    @Override
    protected void onDraw(Canvas canvas) {
        int center = getWidth() / 2;
        // The radius is pulled in by half the stroke so the ring stays inside the view; for
        // example, width 300 and stroke 20 give center 150 and radius 140.
        int radius = center - circlewidth / 2;

        drawCircle(canvas, center, radius);
        drawTextTitle(canvas, center);
        drawText(canvas, center, radius);

    }


    /* 设置外观属性
     *
     * @param canvas
     *
     * @param center
     *
     * @param radius */
    private void drawCircle(Canvas canvas, int center, int radius) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        // Clears the gradient shader left by the previous draw so the background circle is drawn
        // in the flat background colour.
        circlePaint.setShader(null);// 画圆弧
        circlePaint.setColor(backgroundcolor);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Only the left padding shrinks the background circle, while the arc's bounding box below
        // uses each side's own padding.
        canvas.drawCircle(center, center, radius - paddingLeft, circlePaint);

        RectF oval = new RectF();
        oval.left = (center - radius) + paddingLeft; // 左上角x
        oval.top = (center - radius) + paddingTop; // 左上角y
        oval.right = (center + radius) - paddingRight; // 右下角x
        oval.bottom = (center + radius) - paddingBottom; // 右下角y
        // The gradient runs diagonally from (circlewidth, circlewidth) to the opposite corner,
        // inset by the stroke width; LinearGradient needs at least two colours, which
        // setColorArray keeps.
        LinearGradient lg = new LinearGradient(circlewidth, circlewidth, this.getMeasuredWidth() - this.circlewidth, this.getMeasuredHeight() - this.circlewidth, colorArray, null, Shader.TileMode.REPEAT);
        circlePaint.setShader(lg);
        // 添加阴影
        circlePaint.setShadowLayer(10, 0, 0, shadowColor);
        circlePaint.setColor(backgroundcolor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        // Gives the sweep in degrees: currentValue 25 with maxValue 100 gives 90, a quarter ring,
        // and the start angle -90 puts the arc at twelve o'clock.
        alphaAngle = currentValue * 360 / maxValue * 1.0f;
        canvas.drawArc(oval, -90, alphaAngle, false, circlePaint);
    }


    /* 设置当前完成单位文字显示的属性
     *
     * @param canvas
     *
     * @param center
     *
     * @param radius */
    private void drawText(Canvas canvas, int center, int radius) {
        // 计算当前完成百分比
        String mMaxceVlue = String.format("%.1f", ((currentValue * 100) / maxValue * 1.0f)) + "%";
        // The percentage keeps one decimal, so 37.5 out of 100 shows "37.5%"; String.format uses
        // the default locale, which can change the decimal separator.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(mLabelTextColor);
        textPaint.setTextSize(mLabelTextSize);
        textPaint.setStrokeWidth(0);

        Rect bounds = new Rect();// 文字边界
        textPaint.getTextBounds(mMaxceVlue, 0, mMaxceVlue.length(), bounds);// 得到文字边界矩形

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This baseline centres the font's full height on center, and the value is then drawn 20
        // pixels lower.
        int baseline = center + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;// 基线中间点的y轴计算公式
        canvas.drawText(mMaxceVlue, center, baseline + 20, textPaint);// 数值文字偏移后画布的画笔

    }


    /* 设置说明文本显示属性
     *
     * @param canvas
     *
     * @param center */
    private void drawTextTitle(Canvas canvas, int center) {
        titlTtextPaint.setTextAlign(Paint.Align.CENTER);
        titlTtextPaint.setColor(Color.BLACK);
        titlTtextPaint.setTextSize(mTitleLabelTextSize);
        titlTtextPaint.setStrokeWidth(0);
        Rect bounds = new Rect();// 文字边界
        titlTtextPaint.getTextBounds(mLabelText, 0, mLabelText.length(), bounds);// 得到文字边界矩形

        Paint.FontMetricsInt fontMetrics = titlTtextPaint.getFontMetricsInt();
        // Same centring formula as the value text, but the title is drawn 60 pixels higher so the
        // two texts stack.
        int baseline = center + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;// 基线中间点的y轴计算公式
        canvas.drawText(mLabelText, center, baseline - 60, titlTtextPaint);// 特殊文字偏移后画布的画笔
    }


    /**
     * @param width 圆环宽度（dp）
     */
    public void setCircleWidth(int width) {
        // The argument is in dp and is converted to pixels here, whereas the XML attribute is
        // already read in pixels.
        this.circlewidth = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics()));
        circlePaint.setStrokeWidth(circlewidth);

        invalidate();
    }

    /**
     * @param colorArray 设置渐变色
     */
    public void setColorArray(int[] colorArray) {
        // A single colour is doubled because the gradient needs two; an empty array throws
        // ArrayIndexOutOfBoundsException at colorArray[0].
        if (colorArray.length == 1) {
            this.colorArray = new int[]{colorArray[0], colorArray[0]};
        } else {
            this.colorArray = colorArray;
        }

        invalidate();
    }

    /**
     * 设置阴影背景颜色
     *
     * @param shadowColor
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        invalidate();
    }

    /**
     * 设置说明文本内容
     *
     * @param labelText
     */
    public void setTips(String labelText) {
        this.mLabelText = labelText;

        invalidate();
    }

    /**
     * @param score 重置进度
     */
    public void setProgress(int score) {
        // Scales the percentage to maxValue with integer division and then clamps to 0..100; with
        // maxValue 100, 150 becomes 100 and -5 becomes 0.
        score = score * maxValue / 100;
        if (score < 0) {
            score = 0;
        }
        if (score > 100) {
            score = 100;
        }
        currentValue = score;
        invalidate();
    }

    /**
     * @param score     重置进度
     * @param isPalying 是否开启动画
     */
    public void setProgress(int score, boolean isPalying) {
        score = score * maxValue / 100;
        if (score < 0) {
            score = 0;
        }
        if (score > 100) {
            score = 100;
        }

        if (isPalying) {
            // Animates from the value currently shown, which may be partway through an earlier
            // animation, to the clamped target with deceleration over 1000 ms; each frame stores
            // the value and redraws.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentValue * 1.0f, score * 1.0f);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentValue = (float) animation.getAnimatedValue();

                    invalidate();
                }
            });
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(1000);
            valueAnimator.start();

        } else {
            // Passes the already scaled score, so the single-argument setProgress scales it again;
            // with maxValue 100 the second scaling leaves it unchanged.
            setProgress(score);
        }
    }
}
