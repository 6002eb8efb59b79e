/*
 * Draws a looping animation: circles grow and fade around a filled center circle, with two thin
 * fixed rings, a centered bitmap and a line of text below. Each onDraw paints every ripple from
 * the parallel lists spreadRadius and alphas, then moves each one outward by distance. It starts a
 * new ripple once the newest passes maxRadius and drops the oldest once there are eight. It ends
 * by scheduling the next frame, so the animation runs as long as the view is drawn. Sizes and
 * colors come from XML attributes in the constructor, and the center point comes from
 * onSizeChanged.
 */
package com.evvirio.apexvideorecord.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.evvirio.apexvideorecord.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    /**
     * Radius of the filled center circle, in pixels; each ripple is drawn at radius plus its own
     * offset.
     */
    private int radius = 100;
    private int distance = 5;
    private int maxRadius = 80;
    /**
     * Time between frames; 33 ms gives about 30 frames per second.
     */
    private int delayMilliseconds = 33;
    private float centerX, centerY;
    private Paint spreadPaint, centerPaint;
    private Bitmap centerRes;
    /**
     * Index i in spreadRadius and alphas describes the same ripple. Both lists start with one
     * entry (0, 255), and removal only happens at eight, so onDraw's read of the last entry never
     * sees an empty list.
     */
    private List<Integer> spreadRadius = new ArrayList<>();
    private List<Integer> alphas = new ArrayList<>();

    private Matrix matrix = new Matrix();
    private RectF mRectF;    //圆环区域
    private float mRingWidth = 1.2f;     // 圆环宽度

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        int centerColor;
        int spreadColor;
        radius = array.getInt(R.styleable.SpreadView_spread_radius, radius);
        maxRadius = array.getInt(R.styleable.SpreadView_spread_max_radius, maxRadius);
        centerColor = array.getColor(R.styleable.SpreadView_spread_center_color, ContextCompat.getColor(context,R.color.colorAccent));
        spreadColor = array.getColor(R.styleable.SpreadView_spread_spread_color, ContextCompat.getColor(context,R.color.colorAccent));
        distance = array.getInt(R.styleable.SpreadView_spread_distance, distance);
        // If no attribute is given, a default mipmap is used. It is decoded once here and drawn
        // every frame.
        int resource = array.getResourceId(R.styleable.SpreadView_spread_centerRes, R.mipmap.re_starts_record);
        centerRes = BitmapFactory.decodeResource(getContext().getResources(), resource);
        array.recycle();

        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);
        alphas.add(255);
        spreadRadius.add(0);
        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(255);
        spreadPaint.setColor(spreadColor);

    }

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The division is done on ints before the float is stored, so an odd width such as 101
        // gives 50, not 50.5.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < spreadRadius.size(); i++) {
            //绘制波纹
            int alpha = alphas.get(i);
            spreadPaint.setAlpha(alpha);
            int curR = spreadRadius.get(i);
            canvas.drawCircle(centerX, centerY , radius + curR, spreadPaint);
            // A ripple keeps growing until its offset reaches 280. Alpha is clamped to at least 1
            // below, so it never reaches 0 here.
            if (alpha > 0 && curR < 280) {
                // With the default distance of 5, the step is 5*3/2 = 7 in integer math, so alpha
                // goes 255, 248, … 3, then clamps to 1.
                alpha = alpha - distance * 3 / 2 > 0 ? alpha - distance * 3 / 2 : 1;
                alphas.set(i, alpha);
                curR += distance;
                spreadRadius.set(i, curR);
            }
        }
        //管理List：新增波纹，数量达到上限时移除最早的波纹
        if (spreadRadius.get(spreadRadius.size() - 1) > maxRadius) {
            // With the defaults, the newest offset grows by 5 per frame and passes 80 at 85, after
            // 17 frames, so a new ripple starts every 17 frames.
            spreadRadius.add(0);
            alphas.add(255);
        }
        // The oldest ripple is removed whether or not it has finished fading, which leaves at most
        // seven.
        if (spreadRadius.size() >= 8) {
            alphas.remove(0);
            spreadRadius.remove(0);
        }

        //绘制圆形
        canvas.drawCircle(centerX, centerY, radius, centerPaint);

        float newRadius = (float) Math.cos(Math.PI / 4) * radius * 2;

        // Top-left corner that centers the bitmap on the view's center.
        float x = centerX - centerRes.getWidth()/2f;
        float y = centerY - centerRes.getHeight()/2f;

        Log.d("画图", newRadius + " "+centerX+" "+centerY);
        matrix.postTranslate(centerX, centerY);
        Log.d("画图radius", radius + " " + centerX + " " + centerY);


        // 绘制内圆
        mRectF = new RectF(centerX - 200 - mRingWidth / 2f, centerY - 200 - mRingWidth / 2f,
                centerX + 200 + mRingWidth / 2f, centerY + 200  + mRingWidth / 2f);
        Paint mPain = new Paint();
        mPain.setAntiAlias(true);
        mPain.setAlpha(20);
        // The color carries its own alpha of 180, and that is the alpha the ring is drawn with.
        mPain.setColor(Color.argb(180, 255, 255, 255));
        mPain.setStyle(Paint.Style.STROKE);
        mPain.setStrokeWidth(mRingWidth);
        // A sweep of 360 draws a full outline, here about 200 px from the center.
        canvas.drawArc(mRectF, 360, 360, false, mPain);

        // 绘制外圆
        mRectF = new RectF(centerX - 250 - mRingWidth / 2f, centerY - 250 - mRingWidth / 2f,
                centerX + 250  + mRingWidth / 2f, centerY + 250  + mRingWidth / 2f);
        mPain.setColor(Color.argb(76, 255, 255, 255));
        // The text below is drawn with this same stroke paint, 250 px under the center.
        canvas.drawArc(mRectF, 360, 360, false, mPain);

        //绘制按钮
        canvas.drawBitmap(centerRes, x, y, null);
        //绘制底下字
        canvas.drawText("试音调试成功，视频录制资源加载中…", centerX, centerY + 250, mPain);

        //不断重绘界面以达到动画效果
        postInvalidateDelayed(delayMilliseconds);
    }
}
