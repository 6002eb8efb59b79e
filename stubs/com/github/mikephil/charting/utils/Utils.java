// Stand-in for MPAndroidChart v3's utils.Utils: the unit, text-measure and angle arithmetic the chart code calls.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        // Uses the system display density; MPAndroidChart uses metrics saved by Utils.init and
        // returns dp unchanged before init.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int calcTextWidth(Paint paint, String text) {
        return text == null ? 0 : (int) paint.measureText(text);
    }

    public static int calcTextHeight(Paint paint, String text) {
        Rect r = new Rect();
        if (text != null) paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics m = paint.getFontMetrics();
        return m.descent - m.ascent;
    }

    /**
     * This and the next method return unscaled platform values; MPAndroidChart returns the
     * context's scaled fling velocities saved by Utils.init.
     */
    public static int getMaximumFlingVelocity() {
        return ViewConfiguration.getMaximumFlingVelocity();
    }

    public static int getMinimumFlingVelocity() {
        return ViewConfiguration.getMinimumFlingVelocity();
    }

    /** The angle brought into [0, 360). */
    public static float getNormalizedAngle(float angle) {
        angle %= 360f;
        return angle < 0 ? angle + 360f : angle;
    }

    /** The bounding box of a width x height rectangle turned by the given degrees. */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double r = Math.toRadians(degrees);
        float c = (float) Math.abs(Math.cos(r)), s = (float) Math.abs(Math.sin(r));
        return new FSize(width * c + height * s, width * s + height * c);
    }

    public static double nextUp(double d) {
        return d == Double.POSITIVE_INFINITY ? d : Math.nextUp(d);
    }

    /** The number rounded to one significant digit, e.g. 0.0347 gives 0.03 and 347 gives 300. */
    public static float roundToNextSignificant(double number) {
        if (Double.isInfinite(number) || Double.isNaN(number) || number == 0.0) return 0;
        float d = (float) Math.ceil((float) Math.log10(number < 0 ? -number : number));
        float magnitude = (float) Math.pow(10, 1 - (int) d);
        return Math.round(number * magnitude) / magnitude;
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }
}
