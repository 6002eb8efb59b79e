/*
 * Converts dp to pixels using the display density, which is read once from the first Context
 * passed in and cached in a static field.
 */
package com.selmelin.pelrofen.ocr.ui;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {
    /**
     * 0 means not read yet; after the first read the value is kept for the life of the process.
     */
    private static float screenDensity = 0f;//屏幕密度

    private static float getScreenDensity(Context context) {
        if (screenDensity == 0f) {
            initScreen(context);
        }
        return screenDensity;
    }

    private static void initScreen(Context context) {

        DisplayMetrics colorCtx = context.getResources().getDisplayMetrics();
        screenDensity = colorCtx.density;
    }

    public static int dp2px(Context ctx, float dp) {
        float sd = ScreenUtil.getScreenDensity(ctx);
        // Rounds by adding 0.5 and truncating: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
        // so 26 px.
        return (int) ((dp * sd) + 0.5f);
    }
}
